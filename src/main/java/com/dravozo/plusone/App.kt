package com.dravozo.plusone

import com.dravozo.lib.LibApp

class App : LibApp() {

    companion object {
        /**
         * Reading this before App.onCreate has run throws UninitializedPropertyAccessException.
         */
        lateinit var instance: App
            private set
    }

    override fun onCreate() {
        // Set first, so anything LibApp.onCreate starts can already reach the application.
        instance = this
        super.onCreate()
    }

    override fun defaultLog(): String = "PlusOne"

    override fun sharedPresName(): String = "plus_one"
}
