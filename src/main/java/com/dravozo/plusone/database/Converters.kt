package com.dravozo.plusone.database

import androidx.room.TypeConverter
import com.dravozo.plusone.network.FileBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Stores DayEntity.fileList as JSON text; a null list is kept as SQL NULL.
 */
class Converters {

    private val gson = Gson()

    @TypeConverter
    fun fileListToString(fileList: List<FileBean>?): String? {
        return fileList?.let { gson.toJson(it) }
    }

    @TypeConverter
    fun stringToFileList(value: String?): List<FileBean>? {
        // Gson returns null for null input, so SQL NULL comes back as a null list. The TypeToken
        // keeps the element type, so items are read as FileBean.
        return gson.fromJson(value, object : TypeToken<List<FileBean>>() {}.type)
    }
}
