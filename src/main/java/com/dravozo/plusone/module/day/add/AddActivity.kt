/*
 * Lets the user create a day entry or edit an existing one. actionStart passes the type, an
 * optional day id and an optional folder id, and initData copies them into AddViewModel and asks
 * it to load the day and the folder. The form is then filled from the LiveData the view model
 * returns. Picked cover and photo images are copied into the cache directory so they have a file
 * path. save builds a new DayEntity or edits the loaded one, and when addResultData reports a
 * result the screen shows a toast and closes.
 */
package com.dravozo.plusone.module.day.add

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dravozo.lib.base.BaseActivity
import com.dravozo.lib.utils.load
import com.dravozo.lib.utils.toast
import com.dravozo.plusone.R
import com.dravozo.plusone.common.DayType
import com.dravozo.plusone.database.data.DayEntity
import com.dravozo.plusone.network.FileBean
import com.dravozo.plusone.utils.CoverBean
import com.dravozo.plusone.utils.CoverResource
import com.dravozo.plusone.utils.IDUtils
import com.dravozo.plusone.utils.OnCoverClickListener
import com.dravozo.plusone.utils.actionWithLogin
import com.dravozo.plusone.utils.calendar.OnCalendarSelectListener
import com.dravozo.plusone.utils.calendar.showChooseCalendarView
import com.dravozo.plusone.utils.showChooseCoverDialog
import com.google.android.material.chip.Chip
import com.google.android.material.textfield.TextInputEditText
import com.haibin.calendarview.Calendar
import com.hitomi.tilibrary.transfer.TransferConfig
import com.hitomi.tilibrary.transfer.Transferee
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.androidktx.core.gone
import com.lxj.androidktx.core.toDateString
import com.lxj.androidktx.core.visible
import com.vansz.glideimageloader.GlideImageLoader
import java.io.File

/**
 * 添加/编辑记录：无 id 时新加，有 id 时编辑该条并发出 "update_day"
 */
class AddActivity : BaseActivity() {

    /**
     * The extra keys that initData reads back.
     */
    companion object {
        const val TYPE = "type"
        const val DAY_ID = "day_id"
        const val CATEGORY_ID = "category_id"

        /**
         * The request codes tell onActivityResult whether a picked image becomes the cover or a
         * new photo.
         */
        private const val REQUEST_COVER = 1
        private const val REQUEST_IMAGE = 2

        /**
         * id and categoryId are optional. A null id opens the screen for a new entry, because
         * getStringExtra then returns null.
         */
        fun actionStart(context: Context, type: Int, id: String? = null, categoryId: String? = null) {
            val intent = Intent(context, AddActivity::class.java)
            intent.putExtra(TYPE, type)
            intent.putExtra(DAY_ID, id)
            intent.putExtra(CATEGORY_ID, categoryId)
            context.startActivity(intent)
        }
    }

    /**
     * Scoped to this activity, so the loaded day and folder survive a configuration change.
     */
    private val viewModel by viewModels<AddViewModel>()

    // 照片，AddImageAdapter 直接持有这个列表
    private val images = arrayListOf<FileBean>()

    private var adapter: AddImageAdapter? = null

    // 选中的日期，默认今天
    private var date = System.currentTimeMillis()

    /**
     * A full-screen photo viewer, created in initView and released in onDestroy.
     */
    private var transferee: Transferee? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_add
    }

    override fun initView() {
        findViewById<Toolbar>(R.id.add_day_toolbar).setNavigationOnClickListener { finish() }

        findViewById<TextInputEditText>(R.id.add_day_name_et).doAfterTextChanged {
            // 有名称才能保存
            findViewById<Button>(R.id.add_day_save_bt).isEnabled = !it.isNullOrEmpty()
        }

        findViewById<View>(R.id.add_day_cover_mcv).setOnClickListener { showCoverDialog() }

        // Shows today before any pick, because date starts at the current time.
        showDate()
        findViewById<Button>(R.id.add_day_date_bt).setOnClickListener {
            // 可选范围由类型决定：倒数日只能选今天以后，其他只能选今天以前
            showChooseCalendarView(viewModel.type, object : OnCalendarSelectListener {
                override fun onSelect(calendar: Calendar?) {
                    calendar?.let {
                        // The timeInMillis of the picked day replaces date; a null pick leaves
                        // date unchanged.
                        date = it.timeInMillis
                        showDate()
                    }
                }
            })
        }

        transferee = Transferee.getDefault(this)
        // Every later change to images is followed by notifyDataSetChanged, on the close, add and
        // load paths alike.
        adapter = AddImageAdapter(this, images)
        adapter?.setOnImageClickListener(object : AddImageAdapter.OnImageClickListener {
            override fun onPreview(view: ImageView, data: FileBean, position: Int) {
                // The viewer gets every image url and starts at the tapped position; for example,
                // tapping the third thumbnail opens it at index 2.
                val config = TransferConfig.build()
                    .setSourceUrlList(images.map { it.url })
                    .setNowThumbnailIndex(position)
                    .setImageLoader(GlideImageLoader.with(this@AddActivity))
                    .bindRecyclerView(findViewById(R.id.add_day_image_rv), view.id)
                transferee?.apply(config)?.show()
            }

            override fun onCloseImage(view: View, data: FileBean, position: Int) {
                // The photo is removed by object rather than by position.
                images.remove(data)
                adapter?.notifyDataSetChanged()
            }

            override fun onAdd(view: View) {
                openGallery(REQUEST_IMAGE)
            }
        })
        findViewById<RecyclerView>(R.id.add_day_image_rv).apply {
            layoutManager = LinearLayoutManager(this@AddActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = this@AddActivity.adapter
        }

        findViewById<Button>(R.id.add_day_save_bt).setOnClickListener {
            actionWithLogin { save() }
        }
    }

    override fun initData() {
        // A missing type extra falls back to FIRST_TIME.
        viewModel.type = intent.getIntExtra(TYPE, DayType.FIRST_TIME.value)
        viewModel.dayId = intent.getStringExtra(DAY_ID)
        viewModel.categoryId = intent.getStringExtra(CATEGORY_ID)

        // The title follows the type value, and a value outside the four DayType entries shows the
        // unknown string.
        findViewById<Toolbar>(R.id.add_day_toolbar).title = when (viewModel.type) {
            DayType.FIRST_TIME.value -> getString(R.string.first_time)
            DayType.COUNTDOWN.value -> getString(R.string.countdown)
            DayType.ANNIVERSARY.value -> getString(R.string.anniversary)
            DayType.PLUS_ONE.value -> "+1"
            else -> getString(R.string.unknown)
        }

        // An empty folder id is treated like none, so no lookup runs.
        viewModel.categoryId?.let {
            if (it.isNotEmpty()) viewModel.getCategory(it)
        }
        // This is also called for new entries; the form is filled only when dayEntityData emits a
        // non-null day.
        viewModel.getDay()

        // 编辑：填入已有数据
        viewModel.dayEntityData.observe(this) {
            if (it != null) {
                findViewById<TextInputEditText>(R.id.add_day_name_et).setText(it.content)
                findViewById<TextInputEditText>(R.id.add_day_remark_et).setText(it.remark)
                // The loaded values replace what the form showed, including the default date of
                // today.
                date = it.date
                showDate()
                viewModel.cover = it.cover
                showCover()
                // Clearing first stops a repeated emission from adding the same photos twice.
                images.clear()
                it.fileList?.let { list -> images.addAll(list) }
                adapter?.notifyDataSetChanged()
                // The folder saved with the day replaces the one that came from the intent.
                it.categoryId?.let { id ->
                    viewModel.categoryId = id
                    viewModel.getCategory(id)
                }
            }
        }

        viewModel.categoryEntityData.observe(this) {
            if (it != null) {
                findViewById<Chip>(R.id.add_day_category_chip).apply {
                    visible()
                    text = it.name
                    // cover is a colour string such as "#FF5722", which parseColor turns into the
                    // chip's tint.
                    it.cover?.let { color -> chipBackgroundColor = ColorStateList.valueOf(Color.parseColor(color)) }
                }
            } else {
                findViewById<Chip>(R.id.add_day_category_chip).gone()
            }
        }

        viewModel.addResultData.observe(this) {
            toast(getString(R.string.add_success))
            // Only an edit posts true on update_day; a new entry just shows the toast and closes.
            if (!viewModel.dayId.isNullOrEmpty()) {
                LiveEventBus.get("update_day", Boolean::class.java).post(true)
            }
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        transferee?.destroy()
    }

    private fun showDate() {
        findViewById<Button>(R.id.add_day_date_bt).text = date.toDateString("yyyy-MM-dd")
    }

    private fun showCover() {
        // The cover is read once, so the image load and the null check see the same value.
        val cover = viewModel.cover
        findViewById<ImageView>(R.id.add_day_cover_iv).load(cover, isCenterCrop = true)
        // The hint text shows only while no cover is chosen.
        if (cover == null) {
            findViewById<TextView>(R.id.add_day_cover_tv).visible()
        } else {
            findViewById<TextView>(R.id.add_day_cover_tv).gone()
        }
    }

    private fun showCoverDialog() {
        // Choosing a preset cover sets its url directly, while the gallery option goes through
        // onActivityResult with REQUEST_COVER.
        showChooseCoverDialog(this, CoverResource.DAY.value, dayCoverListener = object : OnCoverClickListener {
            override fun openGallery() {
                openGallery(REQUEST_COVER)
            }

            override fun onItemClick(bean: CoverBean) {
                viewModel.cover = bean.url
                showCover()
            }
        })
    }

    private fun openGallery(requestCode: Int) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        // Any image type the picker offers can come back.
        intent.type = "image/*"
        startActivityForResult(intent, requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A cancelled pick, or one that returns no uri, changes nothing.
        if (resultCode != RESULT_OK || uri == null) return
        // 上传要本地文件路径，先拷到缓存目录
        val path = copyToCache(uri) ?: return
        when (requestCode) {
            REQUEST_COVER -> {
                viewModel.cover = path
                showCover()
            }
            REQUEST_IMAGE -> {
                // A new photo is a FileBean that holds only the local path. Because the path lacks
                // an http prefix, save treats it as not yet uploaded.
                images.add(FileBean(path))
                adapter?.notifyDataSetChanged()
            }
        }
    }

    private fun copyToCache(uri: Uri): String? {
        // The timestamp in the name keeps each pick in its own file, so a later pick does not
        // overwrite an earlier one.
        val file = File(cacheDir, "pick_" + System.currentTimeMillis())
        // When the provider returns no stream, the pick is dropped without a message.
        val input = contentResolver.openInputStream(uri) ?: return null
        // use closes both streams even if the copy throws.
        input.use { file.outputStream().use { output -> it.copyTo(output) } }
        return file.absolutePath
    }

    private fun save() {
        val name = findViewById<TextInputEditText>(R.id.add_day_name_et).text.toString()
        val remark = findViewById<TextInputEditText>(R.id.add_day_remark_et).text.toString()

        if (viewModel.dayId.isNullOrEmpty()) { // 新添加
            // The new entity gets a fresh id, the current user's id and the folder from the intent
            // or from the loaded day.
            val day = DayEntity(
                id = IDUtils.generateDayId(),
                content = name,
                remark = remark,
                date = date,
                type = viewModel.type,
                cover = viewModel.cover,
                createTime = System.currentTimeMillis(),
                categoryId = viewModel.categoryId,
                userId = IDUtils.getUserId(),
                // +1 记录新建即算做过一次
                count = if (viewModel.type == DayType.PLUS_ONE.value) 1 else null
            )
            // 本地封面和照片先上传，成功后 add
            viewModel.uploadFile(day, images.toList())
        } else { // 编辑，数据未加载完时不保存
            val day = viewModel.dayEntityData.value ?: return
            // The loaded entity is changed in place, so the value dayEntityData holds carries the
            // edits.
            day.content = name
            day.remark = remark
            day.date = date
            day.cover = viewModel.cover
            day.categoryId = viewModel.categoryId
            day.updateTime = System.currentTimeMillis()
            // Anything that does not start with http counts as a local path. A cover copied into
            // the cache directory makes hasLocalFile true, while an http or https url does not.
            val hasLocalFile = (day.cover != null && !day.cover!!.startsWith("http"))
                    || images.any { !it.url.startsWith("http") }
            if (hasLocalFile) {
                // 有新的本地文件，上传后经 add 覆盖原记录
                viewModel.uploadFile(day, images.toList())
            } else {
                // With nothing to upload, the current photo list is copied into the entity, so
                // later changes to images do not reach it.
                day.fileList = ArrayList(images)
                // update takes no argument; the edits were made on the object that dayEntityData
                // holds.
                viewModel.update()
            }
        }
    }
}
