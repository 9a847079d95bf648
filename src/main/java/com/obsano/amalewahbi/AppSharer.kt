package com.obsano.amalewahbi

import android.content.Context
import android.content.Intent

/**
 * Shares the app's store link. It is handed the application context, so the chooser starts in a
 * new task.
 */
class AppSharer(private val context: Context) {
    fun sendapp() {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.packageName)
        val chooser = Intent.createChooser(intent, null)
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }
}
