package com.dravozo.plusone.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.dravozo.plusone.App
import com.dravozo.plusone.database.data.CategoryEntity
import com.dravozo.plusone.database.data.DayEntity

/**
 * Room finds the hand-written AppDatabase_Impl beside this class by name.
 */
@Database(entities = [DayEntity::class, CategoryEntity::class], version = 1)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {

    abstract fun dayDao(): DayDao

    abstract fun categoryDao(): CategoryDao

    companion object {
        /**
         * File name on disk. Changing it opens a new empty database instead of the existing file.
         */
        private const val DB_NAME = "plus_one.db"

        // Main-thread queries are allowed: the folder count and clearAllTables are called from the
        // UI thread.
        private val database: AppDatabase by lazy {
            Room.databaseBuilder(App.instance, AppDatabase::class.java, DB_NAME)
                .allowMainThreadQueries()
                .build()
        }

        /**
         * Built on the first call, so App.instance must already be set. App.onCreate sets it
         * before anything else.
         */
        fun getInstance(): AppDatabase = database
    }
}
