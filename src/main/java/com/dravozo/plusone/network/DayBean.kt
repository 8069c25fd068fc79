/*
 * Pairs one DayEntity with its optional attached files for the day endpoints.
 */
package com.dravozo.plusone.network

import com.dravozo.plusone.database.data.DayEntity

data class DayBean(val day: DayEntity, var fileList: List<FileBean>? = null)
