/*
 * Loads the track list screen pag2 from the feed on the test host and checks its rows and its one
 * banner. It also checks how the screen behaves while the loading task is held back or after the
 * screen is gone. Host.up registers the feed's tracks before each test.
 */
package com.obsano.amalewahbi

import android.os.Looper
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.util.concurrent.PausedExecutorService
import org.robolectric.shadows.ShadowPausedAsyncTask

@RunWith(RobolectricTestRunner::class)
class TrackListTest {
    @Before
    fun up() = Host.up()

    @Test
    fun listsEachItemWithATitleAndALinkWithABannerEveryFifthRow() {
        baj_rakam_wahad_paly.codepup = "ca-app-pub-1/"
        baj_rakam_wahad_paly.datam.P = "2"
        // Seven feed items give eight rows: row 5 holds a banner after five tracks, and Track 7 is
        // listed even though its file is absent.
        val list = Host.main().findViewById<ListView>(R.id.ListView)
        assertEquals(listOf("Track 1", "Track 2", "Track 3", "Track 4", "Track 5", "Track 6", "Track 7 (not on the server)"),
            fredommosic.feedList!!.map { it.title })
        assertEquals("https://raw.githubusercontent.com/sample-dev/tracks/master/song2.wav", fredommosic.feedList!![1].url)
        val rows = (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }
        assertEquals("Track 5", rows[4].findViewById<TextView>(R.id.titleid).text)
        val banner = rows[5].findViewById<RelativeLayout>(R.id.banerView).getChildAt(0) as AdView
        // The expected unit id joins codepup with the value given to datam.P above.
        assertEquals("ca-app-pub-1/2", banner.adUnitId)
        assertEquals("Track 6", rows[6].findViewById<TextView>(R.id.titleid).text)
        assertEquals("Track 7 (not on the server)", rows[7].findViewById<TextView>(R.id.titleid).text)
        assertEquals(8, rows.size)
    }

    @Test
    fun theListViewAndItsItemsAgreeWhileTheListLoads() {
        val loader = PausedExecutorService()
        // From here, AsyncTask background work waits in loader until runAll.
        ShadowPausedAsyncTask.overrideExecutor(loader)
        val list = Robolectric.buildActivity(pag2::class.java).setup().get().findViewById<ListView>(R.id.ListView)
        loader.runAll()
        // After the background part has run, but before the main looper posts its result, the
        // ListView's count must still match its adapter.
        assertEquals(list.count, list.adapter.count)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(8, list.count)
    }

    @Test
    fun leavingTheScreenWhileTheListLoadsDoesNotCrash() {
        val loader = PausedExecutorService()
        ShadowPausedAsyncTask.overrideExecutor(loader)
        // The screen is destroyed while its load is pending. The test passes if finishing the load
        // afterwards throws nothing.
        Robolectric.buildActivity(pag2::class.java).setup().destroy()
        loader.runAll()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun anUnreachableFeedLeavesTheListEmptyAndClosesTheDialog() {
        // Host.main returns only once the loading dialog closes, so this also shows that the
        // dialog closes when the load fails.
        Host.unreachable { assertEquals(0, Host.main().findViewById<ListView>(R.id.ListView).adapter.count) }
    }
}
