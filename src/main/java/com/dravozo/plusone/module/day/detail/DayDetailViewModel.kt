/*
 * Loads one diary entry and its category from the local database and runs delete and collect
 * actions on it, posting each result through LiveData for the screen to observe. Delete and
 * collect first call the remote API and change the local row only when the server reports success
 * with a true data flag. Otherwise a toast shows the server's error message or a generic retry
 * text. dayId must be set before getDay runs, and getDayCategory takes an entry such as the one
 * getDay posts.
 */
package com.dravozo.plusone.module.day.detail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.dravozo.lib.base.BaseViewModel
import com.dravozo.lib.utils.launchThrowException
import com.dravozo.lib.utils.toast
import com.dravozo.plusone.App
import com.dravozo.plusone.R
import com.dravozo.plusone.common.DaoStatus
import com.dravozo.plusone.database.AppDatabase
import com.dravozo.plusone.database.data.CategoryEntity
import com.dravozo.plusone.database.data.DayEntity
import com.dravozo.plusone.network.RetrofitRequest

import kotlinx.coroutines.launch

/**
 *
 * @Description: 日记
 */
class DayDetailViewModel : BaseViewModel() {
    /**
     * 日记ID
     */
    var dayId: String? = null
    /**
     * 日记数据
     */
    val dayDetailData: MutableLiveData<DayEntity> = MutableLiveData()
    /**
     * 删除数据
     */
    val deleteData: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * 收藏数据
     */
    val collectData: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * 分类数据
     */
    val dayCategoryData:MutableLiveData<CategoryEntity> = MutableLiveData()

    /**
     * 获取日记数据
     */
    fun getDay() {
        viewModelScope.launch {
            // A null dayId leaves dayDetailData untouched, so observers receive no value.
            dayId?.let {
                dayDetailData.value = AppDatabase.getInstance().dayDao().getDay(it)
            }
        }
    }

    /**
     * 删除日记数据
     */
    fun trashDay(dayEntity: DayEntity) {
        viewModelScope.launchThrowException {
            val apiData = RetrofitRequest.apiService.deleteDay(
                userId = dayEntity.userId,
                dayId = dayEntity.id
            )
            // Both checks must pass. A null response or false data falls to the toast branch, and
            // the local row stays unchanged.
            if(apiData?.isSuccess == true && apiData.data == true){
                // Marks the row as trash instead of removing it from the local table.
                dayEntity.status = DaoStatus.TRASH.value
                AppDatabase.getInstance().dayDao().update(dayEntity)
                deleteData.value = true
            }else{
                toast(this, apiData?.errorMsg ?: App.instance.getString(R.string.action_error_and_retry))
            }
        }
    }

    /**
     * 收藏
     */
    fun collectDay(dayEntity: DayEntity){
        viewModelScope.launchThrowException {
            val apiData = RetrofitRequest.apiService.collectDay(
                userId = dayEntity.userId,
                dayId = dayEntity.id
            )
            if(apiData?.isSuccess == true && apiData.data == true){
                // Flips the flag: 0 becomes 1, and 1 (or any other value) becomes 0. This happens
                // only after the server accepts the request.
                dayEntity.isCollected = if(dayEntity.isCollected == 0) 1 else 0
                dayEntity.updateTime = System.currentTimeMillis()
                AppDatabase.getInstance().dayDao().update(dayEntity)
                // Posts true when the entry is now collected; for example, a flag of 0 turns into
                // 1 and posts true.
                collectData.value = dayEntity.isCollected == 1
            }else{
                toast(this, apiData?.errorMsg ?: App.instance.getString(R.string.action_error_and_retry))
            }
        }
    }

    fun getDayCategory(dayEntity: DayEntity){
        viewModelScope.launch {
            // An entry without a categoryId posts nothing to dayCategoryData.
            dayEntity.categoryId?.let {
                dayCategoryData.value = AppDatabase.getInstance().categoryDao().getCategory(it)
            }
        }
    }
}
