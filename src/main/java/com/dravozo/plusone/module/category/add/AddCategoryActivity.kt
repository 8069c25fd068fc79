/*
 * Hosts a form for creating a new category or editing an existing one, depending on whether an id
 * arrives in the launch intent. initData passes that id to AddCategoryViewModel, whose
 * categoryData observer fills the form and seeds viewModel.color. The chosen cover colour lives in
 * viewModel.color. The goal date lives as epoch millis in the date button's tag, so the save
 * handler reads both from there instead of from visible text. Saving builds or edits a
 * CategoryEntity, hands it to viewModel.add, and closes the screen once addResultData emits.
 */
package com.dravozo.plusone.module.category.add

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import com.dravozo.lib.base.BaseActivity
import com.dravozo.lib.utils.toast
import com.dravozo.plusone.R
import com.dravozo.plusone.common.DayType
import com.dravozo.plusone.database.data.CategoryEntity
import com.dravozo.plusone.module.mine.ProActivity
import com.dravozo.plusone.utils.ColorBean
import com.dravozo.plusone.utils.CoverResource
import com.dravozo.plusone.utils.IDUtils
import com.dravozo.plusone.utils.OnCategoryColorClickListener
import com.dravozo.plusone.utils.actionWithLogin
import com.dravozo.plusone.utils.calendar.OnCalendarSelectListener
import com.dravozo.plusone.utils.calendar.showChooseCalendarView
import com.dravozo.plusone.utils.showChooseCoverDialog
import com.dravozo.plusone.utils.track.Analytics
import com.google.android.material.card.MaterialCardView
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.textfield.TextInputEditText
import com.haibin.calendarview.Calendar
import com.lxj.androidktx.core.toDateString
import com.pes.androidmaterialcolorpickerdialog.ColorPicker

class AddCategoryActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_add_category
    }

    companion object {
        /**
         * Intent extra key; both actionStart and initData go through this constant, so its
         * spelling only has to match itself.
         */
        const val CATEGORY_ID = "categroy_id"
        /**
         * Passing no categoryId leaves the extra null, which makes the save handler take the
         * create path.
         */
        fun actionStart(context: Context, categoryId: String? = null) {
            val intent = Intent(context, AddCategoryActivity::class.java)
            intent.putExtra(CATEGORY_ID, categoryId)
            context.startActivity(intent)
        }
    }

    /**
     * Activity-scoped view model holding the id being edited, the loaded entity, the chosen colour
     * and the save result.
     */
    private val viewModel by viewModels<AddCategoryViewModel>()


    override fun initView() {
        findViewById<Toolbar>(R.id.add_category_toolbar).apply {
            setNavigationOnClickListener {
                finish()
            }
        }
        findViewById<TextInputEditText>(R.id.add_challenge_name_text_input_et)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {

                }

                // Runs after every edit, including the setText done by the categoryData observer,
                // so loading an existing name also refreshes the save button.
                override fun afterTextChanged(s: Editable?) {
                    changeSaveButtonStatus()
                }
            })

        // The card and the button below both open the same cover dialog.
        findViewById<MaterialCardView>(R.id.add_challenge_bg_mcv)
            .setOnClickListener {
                showCoverDialog()
            }

        findViewById<Button>(R.id.add_challenge_bg_bt)
            .setOnClickListener {
                showCoverDialog()
            }

        findViewById<Button>(R.id.add_challenge_time_bt)
            .setOnClickListener {
                showChooseCalendarView(
                    dayType = DayType.COUNTDOWN.value,
                    listener = object : OnCalendarSelectListener {
                        // Shows the date as year-month-day and keeps the millis in the tag for
                        // saving. A null calendar yields the text "null-null-null" and a tag of
                        // 0L.
                        override fun onSelect(calendar: Calendar?) {
                            findViewById<Button>(R.id.add_challenge_time_bt).text =
                                "${calendar?.year}-${calendar?.month}-${calendar?.day}"
                            findViewById<Button>(R.id.add_challenge_time_bt).tag =
                                calendar?.timeInMillis ?: 0L
                        }

                    })
            }

        findViewById<Button>(R.id.add_save_bt)
            .setOnClickListener {
                actionWithLogin(action ={
                    val categoryId = viewModel.categoryId

                    if (categoryId.isNullOrEmpty()){  //新添加
                        val newCategoryId = IDUtils.generateCategoryId()
                        val userId = IDUtils.getUserId()
                        val name = findViewById<TextInputEditText>(R.id.add_challenge_name_text_input_et)
                            .text.toString()

                        val entity = CategoryEntity(
                            id = newCategoryId,
                            name = name,
                            userId = userId
                        )

                        // The tag is a Long only after a date was picked or loaded. Otherwise it
                        // is null, and the is Long check leaves goalFinishTime unset.
                        val goalFinishTime = findViewById<Button>(R.id.add_challenge_time_bt).tag
                        val goalCount = findViewById<TextInputEditText>(R.id.add_challenge_count_et)
                            .text.toString()

                        entity.cover = viewModel.color
                        if (goalFinishTime is Long){
                            entity.goalFinishTime = goalFinishTime
                        }

                        // An empty field leaves goalCount unset. Text such as "12" becomes 12
                        // through toInt.
                        if (goalCount.isNotEmpty()){
                            entity.goalCount = goalCount.toInt()
                        }

                        viewModel.add(entity)
                    }else { //更新
                        val name = findViewById<TextInputEditText>(R.id.add_challenge_name_text_input_et)
                            .text.toString()

                        val goalFinishTime = findViewById<Button>(R.id.add_challenge_time_bt).tag
                        val goalCount = findViewById<TextInputEditText>(R.id.add_challenge_count_et)
                            .text.toString()

                        // The update path mutates the entity already loaded into categoryData. If
                        // nothing has been loaded, no save happens.
                        viewModel.categoryData.value?.let { newCategory ->
                            newCategory.name = name
                            newCategory.cover = viewModel.color

                            if (goalFinishTime is Long){
                                newCategory.goalFinishTime = goalFinishTime
                            }

                            if (goalCount.isNotEmpty()){
                                newCategory.goalCount = goalCount.toInt()
                            }

                            newCategory.updateTime = System.currentTimeMillis()

                            // The same add call serves both paths. The entity's existing id goes
                            // with it.
                            viewModel.add(newCategory)
                        }

                    }
                })

            }
    }

    override fun initData() {
        // The id must be stored before getCategory runs, since the view model loads by it.
        viewModel.categoryId = intent.getStringExtra(CATEGORY_ID)
        viewModel.getCategory()
        // Fills the form from the loaded category. Color.parseColor throws
        // IllegalArgumentException if cover is not a colour string it accepts.
        viewModel.categoryData.observe(this, Observer {
            findViewById<ShapeableImageView>(R.id.add_category_color_iv)
                .setBackgroundColor(Color.parseColor(it.cover))
            viewModel.color = it.cover

            findViewById<TextInputEditText>(R.id.add_challenge_name_text_input_et)
                .setText(it.name)

            // Date and count are only written when present, so an unset goal keeps the layout's
            // defaults.
            it.goalFinishTime?.let {
                findViewById<Button>(R.id.add_challenge_time_bt).text = it.toDateString("yyyy-MM-dd")
                findViewById<Button>(R.id.add_challenge_time_bt).tag = it
            }


            it.goalCount?.let {
                findViewById<TextInputEditText>(R.id.add_challenge_count_et)
                    .setText(it.toString())
            }

        })

        // Any emitted save result shows the success toast and closes the screen.
        viewModel.addResultData.observe(this, Observer {
            toast(getString(R.string.add_success))
            finish()
        })
    }

    /**
     * Preset colours are applied directly. The custom option opens a ColorPicker whose result is
     * stored only for VIP users.
     */
    fun showCoverDialog(){
        showChooseCoverDialog(this,
            CoverResource.CATEGORY.value,
            categoryColorListener = object : OnCategoryColorClickListener {
                override fun onClick(data: ColorBean) {
                    viewModel.color = data.color
                    findViewById<ShapeableImageView>(R.id.add_category_color_iv)
                        .setBackgroundColor(Color.parseColor(data.color))
                }

                override fun showCustomColor() {
                    val colorPicker = ColorPicker(
                        this@AddCategoryActivity,
                        188,
                        230,
                        114
                    )
                    colorPicker.enableAutoClose()
                    colorPicker.show()
                    // Non-VIP users get a toast, the pro screen and an analytics event, and their
                    // chosen colour is discarded.
                    colorPicker.setCallback { color ->
                        if (!IDUtils.isVIP()) {
                            toast("解锁后方可使用该功能")
                            ProActivity.actionStart(this@AddCategoryActivity)
                            Analytics.logPremiumPageShowEvent(from = "category_custom")
                            return@setCallback
                        }
                        //转成 #AARRGGBB 格式
                        val hexColor = String.format("#%08X", 0xFFFFFFFFL and color.toLong())
                        viewModel.color = hexColor

                        findViewById<ShapeableImageView>(R.id.add_category_color_iv)
                            .setBackgroundColor(Color.parseColor(hexColor))
                    }
                }

            })
    }

    /**
     * Save is enabled exactly when the name field is non-empty. It is re-evaluated only on text
     * changes.
     */
    fun changeSaveButtonStatus(){
        val nameText = findViewById<TextInputEditText>(R.id.add_challenge_name_text_input_et)
            .text.toString()
        findViewById<Button>(R.id.add_save_bt).isEnabled = nameText.isNotEmpty()
    }
}
