package com.dravozo.plusone.module.category.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.PagedList
import com.dravozo.lib.base.BaseViewModel
import com.dravozo.lib.utils.launchThrowException
import com.dravozo.plusone.database.AppDatabase
import com.dravozo.plusone.database.data.CategoryEntity
import com.dravozo.plusone.database.data.DayEntity
import kotlinx.coroutines.cancel

class CategoryDetailViewModel(
    val repository: CategoryDayRepository
) : BaseViewModel() {

    /**
     * Built once when the view model is created, using the repository's categoryId; 10 is passed
     * to getData.
     */
    val daylist: LiveData<PagedList<DayEntity>> = repository.getData(10)
    val categoryData = MutableLiveData<CategoryEntity>()

    // The repository's scope lives as long as this ViewModel.
    override fun onCleared() = repository.viewModelScope.cancel()

    fun getCategory(categoryId: String) {
        viewModelScope.launchThrowException {
            // Assigning value rather than postValue requires this block to run on the main thread.
            categoryData.value = AppDatabase.getInstance().categoryDao().getCategory(categoryId)
        }
    }

}
