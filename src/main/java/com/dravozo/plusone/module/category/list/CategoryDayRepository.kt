/*
 * Builds the paged list of days for one category from the local database. It attaches a boundary
 * callback that fetches more days from the server when the list needs them and writes them back
 * through insertResultIntoDb.
 */
package com.dravozo.plusone.module.category.list

import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import androidx.paging.toLiveData

import com.dravozo.plusone.database.AppDatabase
import com.dravozo.plusone.database.data.DayEntity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CategoryDayRepository(
    private val categoryId: String,
    private val db: AppDatabase,
    val viewModelScope: CoroutineScope
) {

    /**
     * 数据库存储方法
     */
    suspend fun insertResultIntoDb(body: List<DayEntity>) {
        // The insert runs in a new coroutine on viewModelScope, so this function returns before
        // the rows are written.
        viewModelScope.launch {
            db.dayDao().add(body)
        }
    }

    suspend fun refresh() {
        withContext(Dispatchers.IO) {

        }
    }

    fun getData(pageSize: Int): LiveData<PagedList<DayEntity>> {
        val boundaryCallback = CategoryDayBoundaryCallback(
            ::insertResultIntoDb, viewModelScope
        )

        // Only days matching categoryId are paged from the DAO, and pageSize sets how many rows
        // each page loads.
        return db.dayDao().getDays(categoryId).toLiveData(
            pageSize = pageSize, boundaryCallback = boundaryCallback
        )
    }
}
