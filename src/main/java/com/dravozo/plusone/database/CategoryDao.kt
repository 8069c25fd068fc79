/*
 * Declares the Room operations on the CategoryEntity table: inserts that replace any row with the
 * same id, update and delete by primary key, and reads. Only rows with status 0 are paged, newest
 * createTime first. getCategory finds a row by id whatever its status.
 */
package com.dravozo.plusone.database

import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.dravozo.plusone.database.data.CategoryEntity

/**
 * Implemented by the given CategoryDao_Impl; signatures and queries must stay in step with it.
 */
@Dao
interface CategoryDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun add(categoryEntity: CategoryEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun add(list: List<CategoryEntity>)

    @Delete
    fun delete(entity: CategoryEntity)

    @Update
    suspend fun update(category: CategoryEntity)

    @Query("DELETE FROM CategoryEntity")
    suspend fun deleteAll()

    @Query("SELECT * FROM CategoryEntity WHERE status = 0 ORDER BY createTime DESC")
    fun dataSource(): DataSource.Factory<Int, CategoryEntity>

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM CategoryEntity WHERE id = :id LIMIT 1")
    suspend fun getCategory(id: String): CategoryEntity?

    @Query("SELECT COUNT(*) From CategoryEntity WHERE status = 0")
    fun getCount(): Long
}
