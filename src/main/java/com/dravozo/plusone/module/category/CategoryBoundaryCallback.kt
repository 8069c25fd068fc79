/*
 * Fetches categories from the server when the local paged list reaches a boundary, and stores them
 * through insertToDb so the database-backed list can page further. An empty list triggers a fetch
 * starting at the current time. Reaching the end fetches from the last item's createTime, and the
 * front boundary is ignored.
 */
package com.dravozo.plusone.module.category

import androidx.paging.PagedList

import com.dravozo.lib.utils.launchThrowException
import com.dravozo.plusone.database.data.CategoryEntity
import com.dravozo.plusone.network.RetrofitRequest
import com.dravozo.plusone.utils.IDUtils

import kotlin.reflect.KSuspendFunction1

import kotlinx.coroutines.CoroutineScope

class CategoryBoundaryCallback(
    private val insertToDb: KSuspendFunction1<List<CategoryEntity>, Unit>,
    private val viewModelScope: CoroutineScope,
) : PagedList.BoundaryCallback<CategoryEntity>() {

    override fun onZeroItemsLoaded() {
        super.onZeroItemsLoaded()
        requestData()
    }

    override fun onItemAtFrontLoaded(itemAtFront: CategoryEntity) {
        super.onItemAtFrontLoaded(itemAtFront)
        // ignored
    }

    override fun onItemAtEndLoaded(itemAtEnd: CategoryEntity) {
        super.onItemAtEndLoaded(itemAtEnd)
        requestData(itemAtEnd.createTime)
    }

    /**
     * startTime is sent with the user id to getCategories and defaults to now for the first load.
     */
    private fun requestData(startTime: Long = System.currentTimeMillis()) {
        viewModelScope.launchThrowException {
            val result = RetrofitRequest.apiService.getCategories(IDUtils.getUserId(), startTime)
            // A failed or null response, or one with null data, writes nothing, and this method
            // does not retry.
            if (result?.isSuccess == true) {
                result.data?.let {
                    insertToDb(it)
                }
            }
        }
    }
}
