package com.dravozo.lib.utils

/**
 * An empty subclass is enough for Glide's annotation processing to generate the app-level API.
 */
class AppGlideModule : com.bumptech.glide.module.AppGlideModule()
