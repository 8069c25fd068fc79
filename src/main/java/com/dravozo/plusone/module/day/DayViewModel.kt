/*
 * Backs a screen listing day entries: it exposes the repository's paged list and forwards refresh
 * to the repository. Trash, collect and plus-one each call the remote API first, and only after a
 * success that also returns data true do they write the changed entity to the local database and
 * post true or the new state to their LiveData. Trash and collect show a toast on failure, falling
 * back to a generic string when the response or its message is null.
 */
package com.dravozo.plusone.module.day

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.PagedList

import com.dravozo.lib.base.BaseViewModel
import com.dravozo.lib.utils.launchThrowException
import com.dravozo.lib.utils.toast
import com.dravozo.plusone.App
import com.dravozo.plusone.R
import com.dravozo.plusone.common.DaoStatus
import com.dravozo.plusone.database.AppDatabase
import com.dravozo.plusone.database.data.DayEntity
import com.dravozo.plusone.network.DayBean
import com.dravozo.plusone.network.RetrofitRequest
import kotlinx.coroutines.cancel

class DayViewModel(val repository: DayRepository) : BaseViewModel() {
    /**
     * Built once at construction, so every observer shares the same paged LiveData.
     */
    val daylist: LiveData<PagedList<DayEntity>> = repository.getData(10)

    // The repository's scope lives as long as this ViewModel.
    override fun onCleared() = repository.viewModelScope.cancel()

    /**
     * Result signals for the three actions; collectData carries the new collected state rather
     * than plain success.
     */
    val deleteData: MutableLiveData<Boolean> = MutableLiveData()
    val collectData: MutableLiveData<Boolean> = MutableLiveData()
    val plusOneData: MutableLiveData<Boolean> = MutableLiveData()

    fun refresh() {
        viewModelScope.launchThrowException {
            repository.refresh()
        }
    }

    fun trashDay(dayEntity: DayEntity) {
        viewModelScope.launchThrowException {
            RetrofitRequest.apiService.deleteDay(dayEntity.userId, dayEntity.id).let {
                // A null response fails this check and falls through to the toast.
                if (it?.isSuccess == true && it.data == true) {
                    // 同时更改本地数据库
                    dayEntity.status = DaoStatus.TRASH.value
                    // The row is updated with the trash status rather than removed.
                    AppDatabase.getInstance().dayDao().update(dayEntity)
                    deleteData.value = true
                } else {
                    toast(this, it?.errorMsg ?: App.instance.getString(R.string.action_error_and_retry))
                }
            }
        }
    }

    fun collectDay(dayEntity: DayEntity) {
        viewModelScope.launchThrowException {
            RetrofitRequest.apiService.collectDay(dayEntity.userId, dayEntity.id).let {
                if (it?.isSuccess == true && it.data == true) {
                    // Toggles in place on the passed entity: 0 becomes 1, any other value becomes
                    // 0, e.g. 1 gives 0 and collectData posts false.
                    dayEntity.isCollected = if (dayEntity.isCollected == 0) 1 else 0
                    dayEntity.updateTime = System.currentTimeMillis()
                    AppDatabase.getInstance().dayDao().update(dayEntity)
                    collectData.value = dayEntity.isCollected == 1
                } else {
                    toast(this, it?.errorMsg ?: App.instance.getString(R.string.action_error_and_retry))
                }
            }
        }
    }

    fun plusOne(dayEntity: DayEntity) {
        viewModelScope.launchThrowException {
            // The count is raised on a copy before the request so the sent DayBean carries the
            // new value, e.g. a null count goes out as 1; the listed entity is left as it is, so the
            // list's diff sees the new count and rebinds the card.
            val day = dayEntity.copy(count = (dayEntity.count ?: 0) + 1)
            RetrofitRequest.apiService.insertDay(DayBean(day, day.fileList)).let {
                if (it?.isSuccess == true && it.data == true) {
                    // Only the copy is stamped and saved; it keeps the original's fields apart
                    // from count, so it updates the same row.
                    day.updateTime = System.currentTimeMillis()
                    AppDatabase.getInstance().dayDao().update(day)
                    plusOneData.value = true
                }
            }
        }
    }
}
