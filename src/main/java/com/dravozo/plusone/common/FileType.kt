package com.dravozo.plusone.common

/**
 * value is stored in FileBean.type.
 */
enum class FileType(val value: Int) {
    /**
     * Stored as 1. A new type needs a number not used before, since saved rows keep theirs.
     */
    IMAGE(1)
}
