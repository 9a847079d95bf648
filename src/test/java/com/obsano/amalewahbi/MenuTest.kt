/*
 * Drives the main screen's menu dialog, its floating button and its back dialog in Robolectric,
 * and checks each intent the app starts through the shadow application's record of started
 * activities. Host.up runs before each test. Where a test depends on whether the more-apps entry
 * shows, it sets baj_rakam_wahad_paly.datam.visble first. Host.main returns only once the loading
 * dialog has closed, so ShadowDialog.getLatestDialog afterwards yields the dialog that a click
 * opened.
 */
package com.obsano.amalewahbi

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.widget.ListView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MenuTest {
    /**
     * Records every activity the app starts; nextStartedActivity takes them out one at a time, so
     * each assertion reads the intent of the click just before it.
     */
    private val app = shadowOf(RuntimeEnvironment.getApplication())
    private val store = "https://play.google.com/store/apps/details?id=com.obsano.amalewahbi"

    @Before
    fun up() = Host.up()

    /** Clicks the view [id] of [screen], and returns the dialog that it opened. */
    private fun open(screen: Activity, id: String): Dialog {
        // The id is looked up by its resource name. The returned dialog is just the latest one
        // shown, so the click must have opened one.
        screen.findViewById<View>(screen.resources.getIdentifier(id, "id", screen.packageName)).performClick()
        return ShadowDialog.getLatestDialog()
    }

    private fun Dialog.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun theMainScreenMenuRatesSharesReviewsAndListsMoreApps() {
        // With "s" the menu's more-apps entry is visible, as checked below.
        baj_rakam_wahad_paly.datam.visble = "s"
        val menu = open(Host.main(), "button_menu")
        menu.click(R.id.button_star)
        // The rate entry first tries the store app's market URI.
        assertEquals("market://details?id=com.obsano.amalewahbi", app.nextStartedActivity.dataString)
        menu.click(R.id.button_sarek)
        val chooser = app.nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The share entry's chooser carries the NEW_TASK flag and, inside EXTRA_INTENT, the store
        // link as plain text.
        assertTrue(chooser.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertEquals(store, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        menu.click(R.id.pl_starss)
        assertEquals("Please leave us a review", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, menu.findViewById<View>(R.id.list_app).visibility)
        menu.click(R.id.list_app)
        // next asserts that the started activity is MainActivity and builds it, so this fails if
        // the click started anything else.
        Host.next(MainActivity::class.java)
    }

    @Test
    fun rateFallsBackToTheWebStoreAndVHidesMoreApps() {
        // With "v" the more-apps entry is GONE on both screens checked below.
        baj_rakam_wahad_paly.datam.visble = "v"
        val web = Intent(Intent.ACTION_VIEW, Uri.parse(store))
        // Only the web store link resolves. With checkActivities on, starting an intent that no
        // activity resolves throws, so the market URI fails and the app has to fall back to the
        // web link.
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .addResolveInfoForIntent(web, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        app.checkActivities(true)
        val main = Host.main()
        val list = main.findViewById<ListView>(R.id.ListView)
        // The main screen's menu is opened first. Tapping row 0 then starts the player, and the
        // loop checks the player's own menu as well.
        val mainMenu = open(main, "button_menu")
        Host.tap(list, 0)
        for (menu in listOf(mainMenu, open(Host.next(baj_rakam_jowj::class.java), "button_menu"))) {
            assertEquals(View.GONE, menu.findViewById<View>(R.id.list_app).visibility)
            menu.click(R.id.button_star)
            assertEquals(store, app.nextStartedActivity.dataString)
        }
    }

    @Test
    fun theFloatingButtonWritesAnEmail() {
        // The floating button starts a chooser titled for sending, which wraps a message/rfc822
        // send intent with a fixed recipient, subject and body template.
        Host.main().findViewById<View>(R.id.floatingActionButton).performClick()
        val chooser = app.nextStartedActivity
        assertEquals("Send with", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        val email = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, email.action)
        assertEquals("message/rfc822", email.type)
        assertArrayEquals(arrayOf("contact@example.com"), email.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals("About the app", email.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("Name:\nMessage:", email.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun backAsksBeforeLeaving() {
        val main = Host.main()
        // Back first opens a confirm dialog. button_no closes it and keeps the screen; only
        // button_yes finishes it.
        main.onBackPressed()
        ShadowDialog.getLatestDialog().click(R.id.button_no)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(main.isFinishing)
        main.onBackPressed()
        ShadowDialog.getLatestDialog().click(R.id.button_yes)
        assertTrue(main.isFinishing)
    }
}
