/*
 * Keeps categories in the local database and serves them to the UI only from there. refresh and
 * the paging boundary callback fetch categories from the network and write them into the database.
 * getData pages the stored rows as LiveData.
 */
package com.dravozo.plusone.module.category

import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import androidx.paging.toLiveData

import com.dravozo.plusone.database.AppDatabase
import com.dravozo.plusone.database.data.CategoryEntity
import com.dravozo.plusone.network.RetrofitRequest
import com.dravozo.plusone.utils.IDUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 如若网络有异常，则不返回数据至上层UI
 * 数据均从DB获取
 */
class CategoryRepository(private val db: AppDatabase, val viewModelScope: CoroutineScope) {


    /**
     * 将结果插入DB
     */
    private suspend fun insertResultIntoDb(body: List<CategoryEntity>) {
        // The insert is launched as a separate coroutine in the shared scope, so the caller
        // returns before the rows are written.
        viewModelScope.launch {
            db.categoryDao().add(body)
        }
    }

    suspend fun refresh() {
        withContext(Dispatchers.IO) {
            val bean = RetrofitRequest.apiService.getCategories(IDUtils.getUserId())
            // A failed or non-success response returns early and leaves the stored rows untouched.
            if (bean?.isSuccess != true) return@withContext
            val result = bean.data ?: return@withContext
            //先清除所有数据 再添加
            db.categoryDao().deleteAll()
            insertResultIntoDb(result)
        }
    }


    /**
     * Rows come from the DAO data source in pages of pageSize, and the boundary callback receives
     * the insert function and this scope.
     */
    fun getData(pageSize: Int): LiveData<PagedList<CategoryEntity>> {
        val callback = CategoryBoundaryCallback(::insertResultIntoDb, viewModelScope)
        val dataSource = db.categoryDao().dataSource()
        return dataSource.toLiveData(pageSize, boundaryCallback = callback)
    }

    /**
     * 获取总个数
     */
    fun getCount() = AppDatabase.getInstance().categoryDao().getCount()

}
