/*
 * Adds a category by sending it to the server first and saving it to the local database only after
 * the server confirms, then reports the result through addResultData. getCategory loads one stored
 * category by categoryId into categoryData, so categoryId has to be set before it is called. color
 * holds the selected colour string.
 */
package com.dravozo.plusone.module.category.add

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.dravozo.lib.base.BaseViewModel
import com.dravozo.lib.utils.launchThrowException
import com.dravozo.plusone.database.AppDatabase
import com.dravozo.plusone.database.data.CategoryEntity
import com.dravozo.plusone.network.RetrofitRequest
import com.dravozo.plusone.utils.categoryColors

import kotlinx.coroutines.launch

class AddCategoryViewModel : BaseViewModel() {

    var categoryId: String? = null

    // 返回添加结果
    val addResultData = MutableLiveData<Boolean>()

    val categoryData = MutableLiveData<CategoryEntity>()

    // The first preset until one is chosen: the folder views parse the colour, so none may be null.
    var color: String? = categoryColors[0].color

    fun add(category: CategoryEntity) {
        viewModelScope.launchThrowException {
            val apiService = RetrofitRequest.apiService
            val bean = apiService.insertCategory(category)
            // The call must succeed and its data must be true. Otherwise nothing is written
            // locally and addResultData gets no value, so observers only ever see true.
            if (bean?.isSuccess == true && bean.data == true) {
                AppDatabase.getInstance().categoryDao().add(category)
                addResultData.value = true
            }
        }
    }

    fun getCategory() {
        // With no categoryId set, nothing runs and categoryData keeps its previous value.
        categoryId?.let {
            viewModelScope.launch {
                val category = AppDatabase.getInstance().categoryDao().getCategory(it)
                categoryData.value = category
            }
        }
    }
}
