/*
 * Handles creating and editing a day record, syncing each change with the server before the local
 * database. A new day goes through uploadFile, which gets an upload token, uploads a local cover
 * if there is one, then uploads the image list through uploadImages. uploadImages attaches the
 * uploaded files to the day and hands it to add, which saves it remotely and then locally. Editing
 * needs dayId set and getDay run first, because update sends whatever getDay put into
 * dayEntityData.
 */
package com.dravozo.plusone.module.day.add

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dravozo.lib.base.BaseViewModel
import com.dravozo.lib.utils.launchThrowException
import com.dravozo.lib.utils.runOnUIThread
import com.dravozo.lib.utils.toast
import com.dravozo.plusone.App
import com.dravozo.plusone.R
import com.dravozo.plusone.common.DayType
import com.dravozo.plusone.database.AppDatabase
import com.dravozo.plusone.database.data.CategoryEntity
import com.dravozo.plusone.database.data.DayEntity
import com.dravozo.plusone.network.DayBean
import com.dravozo.plusone.network.FileBean
import com.dravozo.plusone.network.RetrofitRequest
import com.dravozo.plusone.utils.UploadHelper
import kotlinx.coroutines.launch

class AddViewModel : BaseViewModel() {

    // 标记事件类型，用于获取当前类型的图标
    var type = DayType.FIRST_TIME.value
    // 未选择类型时可以传个类型过来
    var categoryId: String? = null
    // 当前类型
    var category: CategoryEntity? = null
    // 目前仅用于获取一个临时的封面
    var cover: String? = null

    // Day Id
    var dayId: String? = null

    // 添加记录的结果
    val addResultData = MutableLiveData<Boolean>()
    // 修改记录用，通过ID去拿对应Day
    val dayEntityData = MutableLiveData<DayEntity>()
    // 分类
    val categoryEntityData = MutableLiveData<CategoryEntity>()

    /**
     * The day is written locally only after the server reports isSuccess and data true; on any
     * other reply addResultData is not touched, so observers get no signal.
     */
    fun add(day: DayEntity) {
        viewModelScope.launchThrowException {
            val bean = RetrofitRequest.apiService.insertDay(DayBean(day, day.fileList))
            if (bean?.isSuccess == true && bean.data == true) {
                AppDatabase.getInstance().dayDao().add(day)
                addResultData.value = true
            }
        }
    }

    /**
     * Sends the entity through the same insertDay call as add. It returns silently if getDay has
     * not yet filled dayEntityData.
     */
    fun update() {
        viewModelScope.launchThrowException {
            val entity = dayEntityData.value ?: return@launchThrowException

            val bean = RetrofitRequest.apiService.insertDay(DayBean(entity, entity.fileList))
            if (bean?.isSuccess == true && bean.data == true) {
                AppDatabase.getInstance().dayDao().update(entity)
                addResultData.value = true
            }
        }
    }

    /**
     * Does nothing when dayId is null or empty, so dayId has to be set before this is called.
     */
    fun getDay() {
        viewModelScope.launch {
            if (!dayId.isNullOrEmpty()) {
                val entity = AppDatabase.getInstance().dayDao().getDay(dayId!!)
                dayEntityData.value = entity
            }
        }
    }

    /**
     * Writes the category to both the field and the LiveData, so code reading the field and
     * observers see the same value.
     */
    fun getCategory(id: String) {
        viewModelScope.launch {
            category = AppDatabase.getInstance().categoryDao().getCategory(id)
            categoryEntityData.value = category
        }
    }

    // 上传文件（本地），修改Day，add
    fun uploadFile(day: DayEntity, list: List<FileBean>) {
        viewModelScope.launchThrowException {
            val bean = RetrofitRequest.apiService.getQiNiuConfig()
            // Without a token nothing can be uploaded: the failure is shown and nothing is saved.
            val token = bean?.data ?: return@launchThrowException toast(bean?.errorMsg ?: App.instance.getString(R.string.action_error_and_retry))
            // Cover，非空 & 本地，上传，Http开头，不上传
            if (day.cover != null && !day.cover!!.startsWith("http")) {
                UploadHelper.instance?.upload(FileBean(day.cover!!), token, object : UploadHelper.OnSingleFileUploadCallback {
                    override fun onSuccess(entity: FileBean) {
                        day.cover = entity.url
                        // 去上传图片
                        viewModelScope.launch { uploadImages(day, list, token) }
                    }
                    // When the cover fails, the images are not uploaded and the day is not saved.
                    override fun onError(errorMsg: String) { toast(errorMsg) }
                })
            } else {
                // 去上传图片
                uploadImages(day, list, token)
            }
        }
    }

    suspend fun uploadImages(day: DayEntity, list: List<FileBean>, token: String) {
        UploadHelper.instance?.upload(list, token, object : UploadHelper.OnMultiFileUploadCallback {
            override fun onSuccess(entities: List<FileBean>) {
                // 这里还是要补上 userId
                entities.forEach {
                    // Each uploaded file is tagged with the day's id and user before the day is
                    // saved.
                    it.dayId = day.id
                    it.userId = day.userId
                }
                day.fileList = entities
                // The day is saved only once the multi-file upload reports success.
                add(day)
            }
            override fun onError(errorMsg: String) {
                // The error toast is posted to the UI thread.
                runOnUIThread {
                    // 上传失败
                    toast(errorMsg)
                }
            }
        })
    }
}
