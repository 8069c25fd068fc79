/*
 * Fetches day records from the server when the locally paged list runs out and writes them through
 * the injected insertToDb, so the database-backed PagedList can show them. An empty list starts a
 * request at offset 0. Reaching the last loaded item starts one whose offset is the local row
 * count. Both requests run in the given scope.
 */
package com.dravozo.plusone.module.day

import androidx.paging.PagedList

import com.dravozo.lib.utils.launchThrowException
import com.dravozo.plusone.database.AppDatabase
import com.dravozo.plusone.database.data.DayEntity
import com.dravozo.plusone.network.RetrofitRequest
import com.dravozo.plusone.utils.IDUtils

import kotlinx.coroutines.CoroutineScope

import kotlin.reflect.KSuspendFunction1

class DayBoundaryCallback(
    private val insertToDb: KSuspendFunction1<List<DayEntity>, Unit>,
    private val viewModelScope: CoroutineScope
) : PagedList.BoundaryCallback<DayEntity>() {
    override fun onZeroItemsLoaded() {
        super.onZeroItemsLoaded()
        viewModelScope.launchThrowException {
            requestData()
        }
    }

    override fun onItemAtEndLoaded(itemAtEnd: DayEntity) {
        super.onItemAtEndLoaded(itemAtEnd)
        viewModelScope.launchThrowException {
            // The local row count serves as the server offset: with 20 rows stored, the next
            // request asks for offset 20 and continues after what is already saved.
            val offset = AppDatabase.getInstance()
                .dayDao()
                .getDefaultAllCount()
            requestData(offset)
        }
    }

    override fun onItemAtFrontLoaded(itemAtFront: DayEntity) {
        super.onItemAtFrontLoaded(itemAtFront)
    }

    private suspend fun requestData(offset: Long = 0) {
        val id = IDUtils.getUserId()
        val bean = RetrofitRequest.apiService.getDays(id, offset)
        // A failed or null response, or a null data list, inserts nothing.
        if (bean?.isSuccess == true) {
            bean.data?.let {
                // Each response entry carries its file list separately from its day, so the list
                // is copied onto the day before saving.
                val list = it.map { oldDay ->
                    val day = oldDay.day
                    day.fileList = oldDay.fileList
                    day
                }
                insertToDb(list)

            }
        }
    }
}
