/*
 * Declares the Room operations on the DayEntity table. Inserts replace any row with the same id,
 * so an edited day can be written back through add. The paged lists show only rows with status 0,
 * with pinned days (isCollected 1) before the others and the newest createTime first within each
 * group.
 */
package com.dravozo.plusone.database

import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.dravozo.plusone.database.data.DayEntity

/**
 * Implemented by the given DayDao_Impl; signatures and queries must stay in step with it.
 */
@Dao
interface DayDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun add(dayEntity: DayEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun add(list: List<DayEntity>)

    @Delete
    fun delete(day: DayEntity)

    @Update
    suspend fun update(day: DayEntity)

    @Query("DELETE FROM DayEntity")
    suspend fun deleteAll()

    @Query("SELECT * FROM DayEntity WHERE status = 0 ORDER BY isCollected DESC, createTime DESC")
    fun dataSource(): DataSource.Factory<Int, DayEntity>

    /**
     * Unlike the other reads, this returns every row, trashed ones included.
     */
    @Query("SELECT * FROM DayEntity")
    fun getAll(): List<DayEntity>

    @Query("SELECT * FROM DayEntity WHERE id = :id LIMIT 1")
    suspend fun getDay(id: String): DayEntity?

    @Query("SELECT * FROM DayEntity WHERE status = 0 AND categoryId = :categoryId ORDER BY isCollected DESC, createTime DESC")
    fun getDays(categoryId: String): DataSource.Factory<Int, DayEntity>

    @Query("SELECT COUNT(*) FROM DayEntity WHERE status = 0")
    suspend fun getDefaultAllCount(): Long
}
