/*
 * Defines the fixed cover catalogue and colour palette, plus the helpers that open the picker
 * sheets. dayCovers is read by adapter position, so its order is the order the cover grid shows.
 * showChooseCoverDialog chooses which grid CoverSheetDialog builds and hands it the listeners.
 * Each helper casts its Context to AppCompatActivity to reach the fragment manager.
 */
package com.dravozo.plusone.utils

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.dravozo.plusone.App
import com.dravozo.plusone.R

/** The file host (setting file_host) serving the covers, the sample backgrounds and uploaded files. */
val fileHost: String get() = App.instance.getString(R.string.file_host)

/**
 * Each URL is fileHost plus a file name, joined once when this file's top-level properties
 * initialize, so App.instance must be ready by then and a later file_host value is not picked up.
 * The first 18 entries rely on CoverBean's default second argument and the last 10 pass true.
 * DayCoverAdapter locks entries whose isPro is set for non-VIP users.
 */
val dayCovers = arrayListOf(
    CoverBean(fileHost + "adi-goldstein-Hli3R6LKibo-unsplash.jpg"),
    CoverBean(fileHost + "alex-litvin-MAYsdoYpGuk-unsplash.jpg"),
    CoverBean(fileHost + "alexander-popov-hTv8aaPziOQ-unsplash.jpg"),
    CoverBean(fileHost + "alice-pasqual-MRnV51_Yqqk-unsplash.jpg"),
    CoverBean(fileHost + "amy-shamblen-pJ_DCj9KswI-unsplash.jpg"),
    CoverBean(fileHost + "annie-spratt-ctXf1GVyf9A-unsplash.jpg"),
    CoverBean(fileHost + "artiom-vallat-mFrLqRZMx7o-unsplash.jpg"),
    CoverBean(fileHost + "asoggetti-LFjxCbhs0QM-unsplash.jpg"),
    CoverBean(fileHost + "augustine-wong-T0BYurbDK_M-unsplash.jpg"),
    CoverBean(fileHost + "becky-fantham-GFEB4k3efmU-unsplash.jpg"),
    CoverBean(fileHost + "dimitri-houtteman-2P6Q7_uiDr0-unsplash.jpg"),
    CoverBean(fileHost + "dino-reichmuth-A5rCN8626Ck-unsplash.jpg"),
    CoverBean(fileHost + "eder-pozo-perez-K9zVc7B_XPI-unsplash.jpg"),
    CoverBean(fileHost + "gradienta--gmycsIe7FU-unsplash.jpg"),
    CoverBean(fileHost + "green-chameleon-s9CC2SKySJM-unsplash.jpg"),
    CoverBean(fileHost + "jean-philippe-delberghe-75xPHEQBmvA-unsplash.jpg"),
    CoverBean(fileHost + "jeremy-cai-ucYWe5mzTMU-unsplash.jpg"),
    CoverBean(fileHost + "keila-hotzel-2VyyvZns3qQ-unsplash.jpg"),
    CoverBean(fileHost + "lysander-yuen-LKaN_tqplEw-unsplash.jpg", true),
    CoverBean(fileHost + "michael-fenton-0ZQ8vojHNuc-unsplash.jpg", true),
    CoverBean(fileHost + "nico-mksmc-caH-ZLrisZA-unsplash.jpg", true),
    CoverBean(fileHost + "nordwood-themes-nDd3dIkkOLo-unsplash.jpg", true),
    CoverBean(fileHost + "runze-shi-1kIyfRdLMxI-unsplash.jpg", true),
    CoverBean(fileHost + "sandro-katalina-k1bO_VTiZSs-unsplash.jpg", true),
    CoverBean(fileHost + "sharon-mccutcheon-XKCo9N6gyS4-unsplash.jpg", true),
    CoverBean(fileHost + "sincerely-media-nGrfKmtwv24-unsplash.jpg", true),
    CoverBean(fileHost + "siora-photography-228Ug-nLxx8-unsplash.jpg", true),
    CoverBean(fileHost + "steve-johnson-dVRD8E3XUGs-unsplash.jpg", true)
)

/**
 * Twenty-eight entries, each a #rrggbb colour string, a display name and false.
 */
val categoryColors = arrayListOf(
    ColorBean("#bce672", "松花色", false),
    ColorBean("#ff461f", "朱砂", false),
    ColorBean("#70f3ff", "蔚蓝", false),
    ColorBean("#fff143", "鹅黄", false),
    ColorBean("#bddd22", "嫩绿", false),
    ColorBean("#f36838", "朱膘", false),
    ColorBean("#3eede7", "碧蓝", false),
    ColorBean("#ffa631", "杏黄", false),
    ColorBean("#ff4777", "洋红", false),
    ColorBean("#4b5cc4", "宝蓝", false),
    ColorBean("#f47983", "桃红", false),
    ColorBean("#4a4266", "黛", false),
    ColorBean("#8c4356", "绛紫", false),
    ColorBean("#88ada6", "水色", false),
    ColorBean("#789262", "竹青", false),
    ColorBean("#d69090", "退红", false),
    ColorBean("#e597b2", "薄红梅", false),
    ColorBean("#a6c8b2", "青瓷", false),
    ColorBean("#bbbcde", "藤", false),
    ColorBean("#ddbb99", "白茶", false),
    ColorBean("#d8e698", "若菜", false),
    ColorBean("#59b9c6", "新橘", false),
    ColorBean("#a58f86", "胡桃染", false),
    ColorBean("#00a3af", "浅葱", false),
    ColorBean("#aa4f37", "雀茶", false),
    ColorBean("#e7609e", "牡丹", false),
    ColorBean("#a69abd", "半色", false),
    ColorBean("#fcc800", "向日葵", false)
)

val avatarList = arrayListOf(
    R.drawable.pic_avatar_01,
    R.drawable.pic_avatar_02,
    R.drawable.pic_avatar_03,
    R.drawable.pic_avatar_04,
    R.drawable.pic_avatar_05,
    R.drawable.pic_avatar_06,
    R.drawable.pic_avatar_07,
    R.drawable.pic_avatar_08
)

/**
 * A from value equal to DAY's 1, the default, gives the cover grid, and any other value gives the
 * colour grid. Only the listener for that mode is ever called, so the other may stay null.
 */
fun showChooseCoverDialog(
    context: Context,
    from: Int = CoverResource.DAY.value,
    dayCoverListener: OnCoverClickListener? = null,
    categoryColorListener: OnCategoryColorClickListener? = null
) {
    CoverSheetDialog.newInstance(from).apply {
        this.dayCoverListener = dayCoverListener
        this.categoryColorListener = categoryColorListener
        // The cast throws ClassCastException for any other kind of Context. Inside apply,
        // javaClass is the sheet's class, so its simple name becomes the fragment tag.
        show((context as AppCompatActivity).supportFragmentManager,javaClass.simpleName)
    }
}

fun Context.showChooseAvatarDialog(listener: OnAvatarClickListener? = null) {
    AvatarChooseDialog.newInstance().apply {
        // this@showChooseAvatarDialog is the receiving Context, because a bare this inside apply
        // is the dialog.
        show((this@showChooseAvatarDialog as AppCompatActivity).supportFragmentManager,javaClass.simpleName)
        // The wrapper forwards the resource id and index and then dismisses, so a pick closes the
        // dialog even when listener is null.
        setListener(object : OnAvatarClickListener{
            override fun onClick(resId: Int, index: Int) {
                listener?.onClick(resId, index)
                dismiss()
            }
        })
    }
}
