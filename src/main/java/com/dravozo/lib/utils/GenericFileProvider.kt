package com.dravozo.lib.utils

import androidx.core.content.FileProvider

/**
 * @description: 文件路径
 */
class GenericFileProvider : FileProvider()
