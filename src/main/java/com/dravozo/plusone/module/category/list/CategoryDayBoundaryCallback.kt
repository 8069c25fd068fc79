/*
 * Fills the local day table from the server when the paged list runs out of rows. An empty list
 * requests from offset 0, and reaching the last loaded item uses the stored row count as the next
 * offset. Each response's day records get their file lists attached and are then handed to the
 * insertToDb function supplied by the caller.
 */
package com.dravozo.plusone.module.category.list

import androidx.paging.PagedList

import com.dravozo.lib.utils.launchThrowException
import com.dravozo.plusone.database.AppDatabase
import com.dravozo.plusone.database.data.DayEntity
import com.dravozo.plusone.network.RetrofitRequest
import com.dravozo.plusone.utils.IDUtils

import kotlinx.coroutines.CoroutineScope

import kotlin.reflect.KSuspendFunction1

class CategoryDayBoundaryCallback(
    private val insertToDb: KSuspendFunction1<List<DayEntity>, Unit>,
    private val viewModelScope: CoroutineScope
) : PagedList.BoundaryCallback<DayEntity>() {

    /**
     * 初始化的时候，如果数据为0，则加载最近的数据.
     */
    override fun onZeroItemsLoaded() {
        super.onZeroItemsLoaded()
        requestData()
    }

    /**
     * 上滑到最后一项
     */
    override fun onItemAtEndLoaded(itemAtEnd: DayEntity) {
        super.onItemAtEndLoaded(itemAtEnd)
        viewModelScope.launchThrowException {
            // 下滑加载默认数据,先取数据库中的数据
            val count = AppDatabase.getInstance().dayDao().getDefaultAllCount()
            requestData(count)
        }
    }

    private fun requestData(offset: Long = 0L) {
        viewModelScope.launchThrowException {
            val userId = IDUtils.getUserId()
            val bean = RetrofitRequest.apiService.getDays(userId, offset)
            if (bean?.isSuccess == true) {
                // A null data list is skipped, but an empty list still calls insertToDb with an
                // empty list.
                bean.data?.run {
                    val dayEntities = ArrayList<DayEntity>(size)
                    forEach {
                        // The response keeps each file list beside its day, so it is copied onto
                        // the day before storing.
                        it.day.fileList = it.fileList
                        dayEntities.add(it.day)
                    }
                    insertToDb(dayEntities)
                }
            }
        }
    }

    /**
     * 滑动到第一项
     */
    override fun onItemAtFrontLoaded(itemAtFront: DayEntity) {
        super.onItemAtFrontLoaded(itemAtFront)
    }
}
