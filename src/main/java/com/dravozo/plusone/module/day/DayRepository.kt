package com.dravozo.plusone.module.day

import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import androidx.paging.toLiveData
import com.dravozo.plusone.database.AppDatabase
import com.dravozo.plusone.database.data.DayEntity
import com.dravozo.plusone.network.RetrofitRequest
import com.dravozo.plusone.utils.IDUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DayRepository(private val db: AppDatabase, val viewModelScope: CoroutineScope) {

    /**
     * Launches in viewModelScope and returns at once, so callers resume before the insert
     * finishes, and the insert is cancelled with that scope.
     */
    suspend fun insertResultIntoDb(body: List<DayEntity>) {
        viewModelScope.launch {
            db.dayDao().add(body)
        }
    }

    /**
     * Requests the current user's days over the network and, on success,
     * replaces the stored days with the result.
     */
    suspend fun refresh() {
        return withContext(Dispatchers.IO) {
            val result = RetrofitRequest.apiService.getDays(IDUtils.getUserId())

            // On a failed request or a null payload the stored days are left as they are.
            if (result?.isSuccess != true)  return@withContext

            val res = result.data ?: return@withContext

            // Each stored day takes its response's fileList, since the day object alone does not
            // carry it.
            val days = res.map {
                it.day.also { day -> day.fileList = it.fileList }
            }

            // Old rows are cleared first so the stored days match this response only.
            db.dayDao().deleteAll()
            insertResultIntoDb(days)
        }
    }

    /**
     * Paging reads from the database, and the boundary callback adds new pages through the same
     * insert path.
     */
    fun getData(pageSize: Int): LiveData<PagedList<DayEntity>> {
        // Create a boundary callback which will observe when the user reaches to the edges of
        // the list and update the database with extra data.
        val boundaryCallback = DayBoundaryCallback(::insertResultIntoDb, viewModelScope)
        // Get the paged list
        return db.dayDao().dataSource().toLiveData(pageSize = pageSize, boundaryCallback = boundaryCallback)
    }
}
