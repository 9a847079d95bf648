/*
 * Plays tracks through the player screen baj_rakam_jowj, opened either by tapping a row of the
 * loaded list or directly on a fixed three-track list. Host.up registers each feed track's
 * duration with ShadowMediaPlayer, so advancing the main looper moves playback forward. The tests
 * then read back the labels, the play icon and the seek bar. Host.players holds the media players
 * in creation order, and the tests inspect the last one created.
 */
package com.obsano.amalewahbi

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Looper
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.SeekBar
import android.widget.TextView
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    /**
     * Set by tap or open; every test calls one of them before using the other helpers.
     */
    private lateinit var player: baj_rakam_jowj

    @Before
    fun up() = Host.up()

    private fun tap(position: Int) {
        // Host.main waits until the feed list has loaded, so the row exists. Row indexes count the
        // banner row: rows 0..4 are Tracks 1..5, and rows 6 and 7 are Tracks 6 and 7.
        val list = Host.main().findViewById<ListView>(R.id.ListView)
        Host.tap(list, position)
        player = Host.next(baj_rakam_jowj::class.java)
    }

    /** Opens the player on three tracks of the feed (6, 7 and 8 s long) at [position]. */
    private fun open(position: Int) {
        // Replaces the shared list directly, so the screen needs no feed; position n picks Track
        // n+2.
        fredommosic.feedList = (2..4).map { n ->
            data().apply { title = "Track $n"; url = "https://raw.githubusercontent.com/sample-dev/tracks/master/song$n.wav" }
        }.toMutableList()
        val intent = Intent(RuntimeEnvironment.getApplication(), baj_rakam_jowj::class.java).putExtra("position", position)
        player = buildActivity(baj_rakam_jowj::class.java, intent).setup().get()
    }

    private fun play(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS)

    private fun text(id: Int) = player.findViewById<TextView>(id).text.toString()

    /**
     * The resource the play button's drawable was created from: in these tests, vee while playing,
     * eee when paused and qqq at a track's end.
     */
    private fun icon() = shadowOf(player.findViewById<ImageButton>(R.id.btnPlay).drawable).createdFromResId

    private fun click(id: Int) = player.findViewById<ImageButton>(id).performClick()

    @Test
    fun aTappedTrackPlaysAndItsLabelsMove() {
        tap(1)
        assertEquals("Track 2", text(R.id.title_text))
        assertEquals(DataSource.toDataSource("https://raw.githubusercontent.com/sample-dev/tracks/master/song2.wav"), Host.players.last().dataSource)
        assertEquals("Playing", text(R.id.songCurrentDurationLabel))
        assertEquals(R.drawable.vee, icon())
        // After about 1600 ms of the 6000 ms track, the label reads 0:01 and the progress is
        // 1600*100/6000 = 26.
        play(1600)
        assertTrue((player.findViewById<ImageView>(R.id.img_equilizer).background as AnimationDrawable).isRunning)
        assertEquals("0:01", text(R.id.songCurrentDurationLabel1))
        assertEquals("0:06", text(R.id.songTotalDurationLabel))
        assertEquals(26, player.findViewById<SeekBar>(R.id.seekbar).progress)
    }

    @Test
    fun playPauseSeekAndBack() {
        open(0)
        click(R.id.btnPlay)
        assertEquals("Paused", text(R.id.songCurrentDurationLabel))
        assertEquals(R.drawable.eee, icon())
        assertFalse(Host.players.last().isReallyPlaying)
        click(R.id.btnPlay)
        assertEquals("Playing", text(R.id.songCurrentDurationLabel))
        assertEquals(R.drawable.vee, icon())
        // The seek never completes, so the position the app asked for stays readable.
        Host.players.last().seekDelay = -1
        Host.drag(player.findViewById(R.id.seekbar), 50)
        // progressToTimer(50, 6000) = 50*6000/100 = 3000 ms.
        assertEquals(3000, Host.players.last().pendingSeek)
        player.onBackPressed()
        assertTrue(player.isFinishing)
    }

    @Test
    fun nextAndPreviousStayInsideTheList() {
        open(0)
        // Previous on the first track and next on the last both leave the title unchanged.
        click(R.id.btnPrevious)
        assertEquals("Track 2", text(R.id.title_text))
        click(R.id.btnNext)
        click(R.id.btnNext)
        assertEquals("Track 4", text(R.id.title_text))
        click(R.id.btnNext)
        assertEquals("Track 4", text(R.id.title_text))
        click(R.id.btnPrevious)
        assertEquals("Track 3", text(R.id.title_text))
    }

    @Test
    fun aTrackEndAsksForNextThenMovesOn() {
        open(0)
        // 6100 ms passes the end of the 6 s Track 2; the screen then waits for next instead of
        // moving on.
        play(6100)
        assertEquals("Press next", text(R.id.songCurrentDurationLabel))
        assertEquals(R.drawable.qqq, icon())
        assertEquals("Track 2", text(R.id.title_text))
        // The tap on next counts too, so the next end moves on by itself.
        click(R.id.btnNext)
        // Next starts the 7 s Track 3. 7100 ms passes its end, after which Track 4 plays.
        play(7100)
        assertEquals("Track 4", text(R.id.title_text))
        assertEquals("Playing", text(R.id.songCurrentDurationLabel))
    }

    @Test
    fun aPlayerOpenedWithoutATrackSaysSo() {
        // Position -1 names no track: the screen shows a toast but stays open.
        open(-1)
        assertEquals("No track was chosen", ShadowToast.getTextOfLatestToast())
        assertFalse(player.isFinishing)
    }

    @Test
    fun playAndSeekWaitWhileTheTrackPrepares() {
        // Adds a 1000 ms preparation delay, so the play click and the drag both fall while the
        // track prepares; 1100 ms then passes the end of preparation.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://raw.githubusercontent.com/sample-dev/tracks/master/song2.wav"), MediaInfo(6000, 1000))
        open(0)
        // As on a device, a call that the player can't take while it prepares fails the track.
        Host.players.last().invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.EMULATE
        click(R.id.btnPlay)
        Host.drag(player.findViewById(R.id.seekbar), 50)
        play(1100)
        assertFalse(player.isFinishing)
        assertEquals("Playing", text(R.id.songCurrentDurationLabel))
    }

    @Test
    fun aTrackThatFailsToastsAndCloses() {
        // Row 7 is Track 7, whose file is absent on the host, so Host.up scheduled an I/O error 1
        // ms into it. 100 ms later the screen has shown a toast and is finishing.
        tap(7)
        play(100)
        assertEquals("This track cannot be played", ShadowToast.getTextOfLatestToast())
        assertTrue(player.isFinishing)
    }
}
