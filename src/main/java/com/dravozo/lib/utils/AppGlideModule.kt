package com.dravozo.lib.utils

/**
 * An empty subclass, marked for Glide's annotation processing to generate the app-level API.
 */
@com.bumptech.glide.annotation.GlideModule
class AppGlideModule : com.bumptech.glide.module.AppGlideModule()
