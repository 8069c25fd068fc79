package com.dravozo.plusone.database.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.dravozo.plusone.common.DaoStatus

/**
 * One folder. The constructor order is the column order CategoryDao_Impl passes when it reads a
 * row. cover holds the folder colour as a "#RRGGBB" or "#AARRGGBB" string.
 */
@Entity
data class CategoryEntity(
    @PrimaryKey
    var id: String,
    var name: String,
    var cover: String? = null,
    var textColor: String? = null,
    var createTime: Long = System.currentTimeMillis(),
    var updateTime: Long? = null,
    var deleteTime: Long? = null,
    // A DaoStatus value
    var status: Int = DaoStatus.DEFAULT.value,
    var goalCount: Int? = null,
    var goalFinishTime: Long? = null,
    var userId: String? = null,
    var remark: String? = null
)
