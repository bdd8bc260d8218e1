/*
 * Activity that creates an AppFactory on startup and lets it handle back presses first.
 */
package com.welrovan.theme.luxury.gold.flower

import android.app.Activity
import android.os.Bundle

import com.welrovan.theme.AppFactory

class Main : Activity() {
    var factory: AppFactory? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        factory = AppFactory(this)
        factory!!.onCreate()
    }

    override fun onBackPressed() {
        // Default back handling runs only if no factory exists or it returns false.
        if (factory != null && factory!!.onBackPressed()) return
        super.onBackPressed()
    }
}
