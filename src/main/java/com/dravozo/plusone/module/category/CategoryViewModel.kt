/*
 * Exposes the paged category list and its count to the UI and turns user actions into repository
 * or network calls. refresh reloads categories from the server. delete asks the server to delete a
 * category, then marks its stored row as trash.
 */
package com.dravozo.plusone.module.category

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
import com.dravozo.plusone.network.RetrofitRequest
import kotlinx.coroutines.cancel

class CategoryViewModel(val repository: CategoryRepository) : BaseViewModel() {

    /**
     * The paged list loads ten rows per page and is built once, when the ViewModel is created.
     */
    val categorylist = repository.getData(10)

    val categoryCount = repository.getCount()

    // The repository's scope lives as long as this ViewModel.
    override fun onCleared() = repository.viewModelScope.cancel()


    //删除状态
    val deleteData = MutableLiveData<Boolean>()


    fun refresh() {
        viewModelScope.launchThrowException {
            repository.refresh()
        }
    }

    fun delete(category: CategoryEntity) {
        viewModelScope.launchThrowException {
            val bean =
                    RetrofitRequest.apiService.deleteCategory(category.userId, category.id)
            // Failure covers both a non-success response and a data flag that is false or missing.
            // The server's error message is shown if present, otherwise the generic retry text.
            if (bean?.isSuccess != true || bean.data != true) {
                val errorMsg = bean?.errorMsg ?: App.instance.getString(R.string.action_error_and_retry)
                toast(errorMsg)
                return@launchThrowException
            }
            // The row is kept and updated to trash status rather than removed, and only then does
            // deleteData signal the UI.
            category.status = DaoStatus.TRASH.value
            AppDatabase.getInstance().categoryDao().update(category)
            deleteData.value=true
        }
    }
}
