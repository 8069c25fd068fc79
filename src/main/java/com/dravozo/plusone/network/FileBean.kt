/*
 * Describes one attached file by URL; its owning day and user are optional, and its type defaults
 * to FileType.IMAGE.
 */
package com.dravozo.plusone.network

import com.dravozo.plusone.common.FileType

data class FileBean(
    var url: String,
    var dayId: String? = null,
    var userId: String? = null,
    var type: Int = FileType.IMAGE.value
)
