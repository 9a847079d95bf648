/*
 * Runs the splash screen baj_rakam_wahad_paly against the test host: it reads settings into
 * baj_rakam_wahad_paly.datam, then starts pag2 and finishes. Before each test, datam.P is cleared
 * so the test can wait for it to be set again. inet1 gets a marker that shows whether that field
 * was overwritten.
 */
package com.obsano.amalewahbi

import android.support.v4.app.FragmentTabHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    private val datam = baj_rakam_wahad_paly.datam

    @Before
    fun up() {
        Host.up()
        datam.P = null
        datam.inet1 = "before"
    }

    @Test
    fun handsOverToTheMainScreenWithTheTrackListTab() {
        val splash = buildActivity(baj_rakam_wahad_paly::class.java).setup().get()
        Host.until { splash.isFinishing }
        val main = Host.next(pag2::class.java)
        assertEquals("systmnoa", main.findViewById<FragmentTabHost>(android.R.id.tabhost).currentTabTag)
        assertTrue(main.supportFragmentManager.findFragmentByTag("systmnoa") is fredommosic)
    }

    @Test
    fun settingsFillDatamAndTheAdPrefix() {
        buildActivity(baj_rakam_wahad_paly::class.java).setup()
        // The settings arrive asynchronously; P turning non-null shows they have been read.
        Host.until { datam.P != null }
        assertEquals(listOf("1000000001", "1000000002", "1000000003", "1000000004", "0000000000000000", "s"),
            listOf(datam.P, datam.P1, datam.inet, datam.inet1, datam.qcod, datam.visble))
        assertEquals("https://raw.githubusercontent.com/sample-dev/store22/master/privacy", datam.prvic)
        assertEquals("ca-app-pub-0000000000000000/", baj_rakam_wahad_paly.codepup)
    }

    @Test
    fun settingsMissingAFieldKeepWhatWasReadBeforeIt() {
        // Points the host at a settings file that lacks a field. The property is cleared in
        // finally so that later tests read the default files.
        System.setProperty("rawhost.dir", "src/test/resources/raw")
        try {
            buildActivity(baj_rakam_wahad_paly::class.java).setup()
            Host.until { datam.P != null }
        } finally {
            System.clearProperty("rawhost.dir")
        }
        // The fields before the missing one are set; inet1 keeps its marker, and qcod is not taken
        // from that file.
        assertEquals(listOf("2000000001", "2000000002", "2000000003", "before"), listOf(datam.P, datam.P1, datam.inet, datam.inet1))
        assertTrue(datam.qcod != "2000000000000000")
    }

    @Test
    fun aFailedRequestToastsItsMessage() {
        // The host port is swapped for a closed one, so the request fails and its exception
        // message is shown as a toast.
        Host.unreachable {
            buildActivity(baj_rakam_wahad_paly::class.java).setup()
            Host.until { ShadowToast.getTextOfLatestToast() != null }
        }
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ConnectException"))
    }
}
