package com.dravozo.plusone.utils.upload

/**
 * The JSON body Qiniu answers an upload with; key is the stored object's name.
 */
data class QiNiuBean(val key: String? = null)
