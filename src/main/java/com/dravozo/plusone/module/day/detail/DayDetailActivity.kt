/*
 * Shows one saved day entry, found by the id in the launching intent. It loads the entry through
 * DayDetailViewModel and renders it: cover, count, type label, remark, photo strip, category card
 * and anniversary or countdown cards. initView must bind the views and build the gyroscope
 * observer and image viewer before initData starts observing, because every observer writes
 * straight into those views. A login-gated popup menu routes collect, edit and delete back to the
 * view model, whose results come back as toasts or by closing the screen. The sensor is registered
 * only between onResume and onPause, and the image viewer is released in onDestroy.
 */
package com.dravozo.plusone.module.day.detail

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.annotation.MenuRes
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.dravozo.lib.base.BaseActivity
import com.dravozo.lib.utils.toast
import com.dravozo.plusone.R
import com.dravozo.plusone.common.DayType
import com.dravozo.plusone.database.data.DayEntity
import com.dravozo.plusone.module.day.add.AddActivity
import com.dravozo.plusone.network.FileBean
import com.dravozo.plusone.utils.OnDeleteClickListener
import com.dravozo.plusone.utils.actionWithLogin
import com.dravozo.plusone.utils.showDeleteDialog
import com.gjiazhe.panoramaimageview.GyroscopeObserver
import com.gjiazhe.panoramaimageview.PanoramaImageView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.imageview.ShapeableImageView
import com.hitomi.tilibrary.transfer.TransferConfig
import com.hitomi.tilibrary.transfer.Transferee
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.androidktx.core.gone
import com.lxj.androidktx.core.toDateString
import com.lxj.androidktx.core.visible
import com.moos.library.HorizontalProgressView
import com.vansz.glideimageloader.GlideImageLoader
import org.joda.time.Days
import org.joda.time.LocalDate
import org.joda.time.Period
import kotlin.math.abs

class DayDetailActivity : BaseActivity() {

    companion object{
        const val DAY_ID = "day_id"

        /**
         * 打开详情页
         */
        fun actionStart(context: Context, id: String) {
            // The id travels as the DAY_ID extra and is read back in initData; it is the only
            // input this screen takes from its caller.
            val intent = Intent(context, DayDetailActivity::class.java)
            intent.putExtra(DAY_ID, id)
            context.startActivity(intent)
        }
    }

    /**
     * The viewModels delegate scopes the view model to this activity, so loaded data survives a
     * configuration change.
     */
    private val viewModel: DayDetailViewModel by viewModels()
    /**
     * Nullable because both objects are only created in initView; the lifecycle callbacks use safe
     * calls on them.
     */
    private var gyroscopeObserver: GyroscopeObserver? = null
    private var transferee: Transferee? = null
    private lateinit var day_detail_back_iv: ImageView
    private lateinit var day_detail_more_iv: ImageView
    private lateinit var day_detail_cover_iv: PanoramaImageView
    private lateinit var day_detail_default_iv: ImageView
    private lateinit var day_detail_name_tv: TextView
    private lateinit var day_detail_count_tv: TextView
    private lateinit var day_detail_date_tv: TextView
    private lateinit var day_detail_type_tv: TextView
    private lateinit var day_detail_remark_tv: TextView
    private lateinit var day_detail_image_list_rv: RecyclerView
    private lateinit var day_detail_category_mcv: MaterialCardView
    private lateinit var day_detail_category_image_iv: ShapeableImageView
    private lateinit var day_detail_category_name_tv: TextView
    private lateinit var day_detail_hundred_mcv: MaterialCardView
    private lateinit var day_detail_hundred_info_tv: TextView
    private lateinit var day_detail_hundred_count_tv: TextView
    private lateinit var day_detail_year_mcv: MaterialCardView
    private lateinit var day_detail_year_info_tv: TextView
    private lateinit var day_detail_year_count_tv: TextView
    private lateinit var day_detail_countdown_mcv: MaterialCardView
    private lateinit var day_detail_countdown_progress_view: HorizontalProgressView

    override fun getLayoutId(): Int {
        return R.layout.activity_day_detail
    }

    override fun initView() {
        makeTransparentStatusBar()
        day_detail_back_iv = findViewById(R.id.day_detail_back_iv)
        day_detail_more_iv = findViewById(R.id.day_detail_more_iv)
        day_detail_cover_iv = findViewById(R.id.day_detail_cover_iv)
        day_detail_default_iv = findViewById(R.id.day_detail_default_iv)
        day_detail_name_tv = findViewById(R.id.day_detail_name_tv)
        day_detail_count_tv = findViewById(R.id.day_detail_count_tv)
        day_detail_date_tv = findViewById(R.id.day_detail_date_tv)
        day_detail_type_tv = findViewById(R.id.day_detail_type_tv)
        day_detail_remark_tv = findViewById(R.id.day_detail_remark_tv)
        day_detail_image_list_rv = findViewById(R.id.day_detail_image_list_rv)
        day_detail_category_mcv = findViewById(R.id.day_detail_category_mcv)
        day_detail_category_image_iv = findViewById(R.id.day_detail_category_image_iv)
        day_detail_category_name_tv = findViewById(R.id.day_detail_category_name_tv)
        day_detail_hundred_mcv = findViewById(R.id.day_detail_hundred_mcv)
        day_detail_hundred_info_tv = findViewById(R.id.day_detail_hundred_info_tv)
        day_detail_hundred_count_tv = findViewById(R.id.day_detail_hundred_count_tv)
        day_detail_year_mcv = findViewById(R.id.day_detail_year_mcv)
        day_detail_year_info_tv = findViewById(R.id.day_detail_year_info_tv)
        day_detail_year_count_tv = findViewById(R.id.day_detail_year_count_tv)
        day_detail_countdown_mcv = findViewById(R.id.day_detail_countdown_mcv)
        day_detail_countdown_progress_view = findViewById(R.id.day_detail_countdown_progress_view)

        day_detail_back_iv.setOnClickListener {
            finish()
        }

        day_detail_more_iv.setOnClickListener {
            // The menu opens only through actionWithLogin, so collect, edit and delete are all
            // offered only after that check passes.
            actionWithLogin {
                showMenu(day_detail_more_iv, R.menu.day_detail_menu)
            }
        }

        gyroscopeObserver = GyroscopeObserver()
        transferee = Transferee.getDefault(this)
        // Caps the tilt the panorama cover reacts to at 60 degrees (π/3 radians) before the
        // observer is attached to the view.
        gyroscopeObserver!!.maxRotateRadian = Math.PI / 3
        day_detail_cover_iv.setGyroscopeObserver(gyroscopeObserver)
    }

    override fun initData() {
        // getStringExtra yields null if the activity was started without DAY_ID; actionStart
        // always supplies it.
        viewModel.dayId = intent.getStringExtra(DAY_ID)
        viewModel.getDay()

        viewModel.dayDetailData.observe(this, Observer {
            // Without a cover the default shape background replaces the panorama view. With a
            // cover the two views are swapped only once Glide delivers the bitmap, so whatever was
            // visible before stays until the load finishes.
            if (it.cover == null) {
                // 没有背景显示颜色背景
                day_detail_cover_iv.gone()
                day_detail_default_iv.visible()
                day_detail_default_iv.setImageResource(R.drawable.shape_default_background)
            } else {
                Glide.with(this)
                    .asBitmap()
                    .load(it.cover)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            // 设置图片
                            day_detail_cover_iv.visible()
                            day_detail_default_iv.gone()
                            day_detail_cover_iv.setImageBitmap(resource)
                        }

                    })
            }

            day_detail_name_tv.text = it.content

            when (it.type) {
                DayType.PLUS_ONE.value -> {
                    // An entry with no stored count is shown as done once.
                    val count = it.count ?: 1
                    day_detail_count_tv.text = count.toString()

                    day_detail_date_tv.text = "你已经做过${count}次了"

                    day_detail_countdown_mcv.gone()
                    day_detail_hundred_mcv.gone()
                    day_detail_year_mcv.gone()
                }
                else -> {
                    day_detail_date_tv.text = it.date.toDateString("yyyy-MM-dd")
                    // Both dates are reduced to LocalDate, so time of day does not matter. abs
                    // makes past and future targets both show a positive number: a date ten days
                    // ago and one ten days ahead both give 10.
                    val start = LocalDate(System.currentTimeMillis())
                    val end = LocalDate(it.date)
                    val totalDay = Days.daysBetween(start, end).days
                    day_detail_count_tv.text = abs(totalDay).toString()

                    // Must run after the count text is set, because setDayCountInfo parses its
                    // numbers back out of day_detail_count_tv.
                    setDayCountInfo(it)
                }
            }


            // The type label is separate from the count branch above. PLUS_ONE uses a fixed "+1",
            // and any value not matched falls back to the unknown string.
            day_detail_type_tv.text = when (it.type) {
                DayType.FIRST_TIME.value -> getString(R.string.first_time)
                DayType.COUNTDOWN.value -> getString(R.string.countdown)
                DayType.ANNIVERSARY.value -> getString(R.string.anniversary)
                DayType.PLUS_ONE.value -> "+1"
                else -> getString(R.string.unknown)
            }

            if (it.remark.isNullOrEmpty()) {
                day_detail_remark_tv.gone()
            } else {
                day_detail_remark_tv.visible()
                day_detail_remark_tv.text = it.remark
            }

            // 照片列表
            if (it.fileList.isNullOrEmpty()) {
                day_detail_image_list_rv.gone()
            } else {
                day_detail_image_list_rv.visible()
                val list = it.fileList!!

                // A new adapter and horizontal layout manager are built on every emission, so a
                // reload after an edit replaces the whole photo list.
                val adapter = DayImageAdapter(list)
                day_detail_image_list_rv.layoutManager =
                    LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                day_detail_image_list_rv.adapter = adapter
                adapter.listener = (object : DayImageAdapter.OnImageClickListener {
                    override fun onClick(view: ImageView, position: Int, data: FileBean) {
                        // The clicked view's id is passed along so bindRecyclerView can find the
                        // matching image inside each list item.
                        showImageDetail(
                            index = position,
                            images = it.fileList!!,
                            recyclerView = day_detail_image_list_rv,
                            imageId = view.id
                        )
                    }
                })
            }

            // The category is fetched again for every new entry value and answers through
            // dayCategoryData below.
            viewModel.getDayCategory(it)
        })

        viewModel.dayCategoryData.observe(this, Observer {
            // A null category leaves the card as it is rather than hiding it. The category cover
            // is read as a colour string, and Color.parseColor throws on text it cannot parse.
            if (it != null) {
                day_detail_category_mcv.visible()
                day_detail_category_image_iv.setBackgroundColor(Color.parseColor(it.cover))
                day_detail_category_name_tv.text = it.name
            }
        })

        // A finished delete only notifies and closes the screen; this observer ignores the emitted
        // value.
        viewModel.deleteData.observe(this, Observer {
            toast(this, getString(R.string.trash_data_success))
            finish()
        })

        viewModel.collectData.observe(this, Observer {
            // true means the entry is now collected; false means collecting was undone.
            if (it) {
                toast(this, getString(R.string.collect_success))
            } else {
                toast(this, getString(R.string.cancel_collect_success))
            }
        })

        // Any post on the "update_day" channel reloads the entry, and the dayDetailData observer
        // then redraws the whole screen.
        LiveEventBus.get("update_day", Boolean::class.java).observe(this, Observer {
            viewModel.getDay()
        })
    }

    fun showMenu(v: View, @MenuRes menuRes: Int) {
        val popup = PopupMenu(this, v)
        popup.menuInflater.inflate(menuRes, popup.menu)

        // Each action works on the entry currently held in dayDetailData and does nothing if none
        // has loaded. Returning true marks every click as handled.
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.menu_collect -> {
                    viewModel.dayDetailData.value?.let {
                        viewModel.collectDay(it)
                    }

                }
                R.id.menu_edit -> {
                    viewModel.dayDetailData.value?.let {
                        // 编辑
                        AddActivity.actionStart(
                            context = this,
                            type = it.type,
                            id = it.id
                        )
                    }
                }
                R.id.menu_delete -> {
                    viewModel.dayDetailData.value?.let {
                        // 删除
                        showDeleteDialog(
                            message = "确定要删除" + it.content,
                            listener = object : OnDeleteClickListener {
                                override fun onDelete() {
                                    // The entry is passed to trashDay only after the user confirms
                                    // in the dialog; the result arrives through deleteData.
                                    viewModel.trashDay(it)
                                }
                            })
                    }
                }
            }
            true
        }

        popup.show()
    }

    override fun onResume() {
        super.onResume()
        // The gyroscope listens only while the screen is in the foreground, paired with unregister
        // in onPause.
        gyroscopeObserver?.register(this)
    }

    override fun onPause() {
        super.onPause()
        gyroscopeObserver?.unregister()
    }

    override fun onDestroy() {
        super.onDestroy()
        transferee?.destroy()
    }

    private fun setDayCountInfo(dayEntity: DayEntity) {
        // Each branch below shows its own cards: the progress card only for a countdown, the
        // anniversary card only for the other types.
        day_detail_countdown_mcv.gone()

        day_detail_hundred_mcv.visible()
        day_detail_year_mcv.gone()

        // The text holds the absolute day count, and totalCount is its number of digits, used
        // below to split off the hundreds.
        val totalCountString = day_detail_count_tv.text.toString()
        val totalCount = totalCountString.length


        if (dayEntity.type != DayType.COUNTDOWN.value) {
            // 不是倒数日显示下一个百日和下一个周年等提示
            // 计算周年
            var date = LocalDate(dayEntity.date)
            val start = date
            // Steps forward one year at a time from the entry date until the span exceeds the day
            // count. For a count of 400, one year (365 or 366 days) still fits, so the loop adds a
            // second year and year becomes 2.
            while (abs(Days.daysBetween(date, start).days) <= day_detail_count_tv.text.toString().toInt()) {
                date = date.plusYears(1)
            }
            val year = abs(Period(start, date).years)

            // 计算百日
            val hundredDay: Int
            // The count is rounded up to the next full hundred by dropping the last two digits.
            // For example, 345 gives "3", so 400 with 55 days left; 1234 gives 1300 with 66 left;
            // 99 or less gives 100.
            if (totalCount <= 2) {
                hundredDay = 100
            } else {
                val countString = totalCountString.substring(0, totalCount - 2)
                hundredDay = (countString.toInt() + 1) * 100
            }

            day_detail_hundred_mcv.visible()
            day_detail_hundred_info_tv.text = "距离${hundredDay}天还有"
            day_detail_hundred_count_tv.text =
                (hundredDay - totalCountString.toInt()).toString() + "天"

            day_detail_year_mcv.visible()
            day_detail_year_info_tv.text = "距离${year}周年还有"

            // 计算到下一个周年还有多少天
            val today = LocalDate(System.currentTimeMillis())
            // Days from today to the anniversary found by the loop, made positive whichever way
            // the span runs.
            val nextYearCount = abs(Days.daysBetween(today, date).days)

            day_detail_year_count_tv.text = "${nextYearCount}天"

            return
        }

        // 百日等显示
        val hundredDay: Int
        // For countdowns the count is rounded down to a hundred instead. For example, 345 gives
        // 300, and the card shows 45 days. Two-digit counts use 10, so 50 shows 40 days.
        if (totalCount <= 2) {
            hundredDay = 10
        } else {
            val countString = totalCountString.substring(0, totalCount - 2)
            hundredDay = countString.toInt() * 100
        }

        // The card appears only when the rounded value is strictly below the count; exactly 300,
        // or any count of 10 or less, hides it.
        if (hundredDay < totalCountString.toInt()) {
            day_detail_hundred_mcv.visible()
            day_detail_hundred_info_tv.text = "距离${hundredDay}天还有"
            day_detail_hundred_count_tv.text =
                (totalCountString.toInt() - hundredDay).toString() + "天"
        } else {
            day_detail_hundred_mcv.gone()
        }

        // 显示进度百分比
        val start = LocalDate(System.currentTimeMillis())
        val end = LocalDate(dayEntity.date)
        val day = Days.daysBetween(start, end).days

        val createTime = LocalDate(dayEntity.createTime)
        val totalDay = Days.daysBetween(end, createTime).days

        day_detail_countdown_mcv.visible()
        // abs removes the sign of both spans. For example, an entry created 100 days before its
        // target with 25 days left gives 100 / -100 * 25 = -25, shown as 25.
        // A target on the creation day leaves no span to share out: 0.
        day_detail_countdown_progress_view.endProgress = if (totalDay == 0) 0f else abs(100.0 / totalDay * day).toFloat()
        day_detail_countdown_progress_view.progressDuration = 300 // 扫描时间ms
        day_detail_countdown_progress_view.startProgressAnimation() // 开始动画
    }

    /**
     * 查看图片
     */
    private fun showImageDetail(
        index: Int = 0,
        images: List<FileBean>,
        recyclerView: RecyclerView,
        imageId: Int
    ) {
        // Only the URLs are handed to the viewer, which opens at the tapped index and uses Glide
        // to load the full images.
        val imageUrls = images.map { it.url }
        val config = TransferConfig.build()
            .setSourceUrlList(imageUrls)
            .setNowThumbnailIndex(index)
            .setImageLoader(GlideImageLoader.with(this))
            .bindRecyclerView(recyclerView, imageId)

        // Does nothing if transferee is null, which is only the case before initView has run.
        transferee?.apply(config)?.show()
    }
}
