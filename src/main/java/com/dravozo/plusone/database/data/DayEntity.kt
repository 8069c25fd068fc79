package com.dravozo.plusone.database.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.dravozo.plusone.common.DaoStatus
import com.dravozo.plusone.network.FileBean

/**
 * One day entry. The constructor order is the column order DayDao_Impl passes when it reads a row,
 * so parameters must not be moved. It is also sent to the server as JSON inside DayBean.
 */
@Entity
data class DayEntity(
    @PrimaryKey
    var id: String,
    var content: String,
    var remark: String? = null,
    var date: Long,
    var textColor: String? = null,
    // A DayType value
    var type: Int,
    var cover: String? = null,
    // 1 when pinned, 0 otherwise
    var isCollected: Int = 0,
    var createTime: Long = System.currentTimeMillis(),
    var updateTime: Long? = null,
    var deleteTime: Long? = null,
    // A DaoStatus value
    var status: Int = DaoStatus.DEFAULT.value,
    var categoryId: String? = null,
    var userId: String? = null,
    // Times done, for a +1 day
    var count: Int? = null,
    var activityIcon: Int? = null,
    var fileList: List<FileBean>? = null
)
