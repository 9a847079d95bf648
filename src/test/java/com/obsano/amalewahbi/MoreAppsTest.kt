/*
 * Checks the more-apps screen: it lists three apps loaded from the test host, with their images,
 * and a row tap opens that app's store page.
 */
package com.obsano.amalewahbi

import android.content.Intent
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MoreAppsTest {
    @Test
    fun listsTheAppsWithTheirImagesAndATapOpensTheStorePage() {
        Host.up()
        val more = buildActivity(MainActivity::class.java).setup().get()
        val list = more.findViewById<ListView>(R.id.listView)
        val images = { (0 until list.childCount).map { list.getChildAt(it).findViewById<ImageView>(R.id.imageView2).drawable } }
        // The rows and their images arrive asynchronously. until lets time pass for up to 100
        // ticks and fails with "timed out" if the three rows don't all show a drawable by then.
        Host.until { list.childCount == 3 && images().all { it != null } }
        assertEquals(listOf("Radio", "Clock", "Notes"), (0 until 3).map { list.getChildAt(it).findViewById<TextView>(R.id.titleRaw).text })
        list.performItemClick(list.getChildAt(1), 1, 0)
        val intent = shadowOf(more).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.example.clock", intent.dataString)
    }
}
