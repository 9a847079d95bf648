package com.obsano.amalewahbi

import android.app.Activity
import android.media.MediaPlayer
import android.os.Looper
import android.widget.ListView
import android.widget.SeekBar
import java.net.ServerSocket
import java.util.concurrent.TimeUnit
import javax.sound.sampled.AudioSystem
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import org.robolectric.shadows.util.DataSource
import stubhost.RawHost

/**
 * The host's part, for the start and the tests: the stand-in web host, and the device's media
 * player, which knows each feed track by its file on that host (a missing file fails as a stream
 * would). A player that has no track yet reports a duration of 0.
 */
object Host {
    val players = ArrayList<ShadowMediaPlayer>()

    fun up() {
        RawHost.start()
        players.clear()
        val idle = DataSource.toDataSource("idle")
        ShadowMediaPlayer.addMediaInfo(idle, MediaInfo(0, 0))
        ShadowMediaPlayer.setCreateListener { _, player ->
            player.doSetDataSource(idle)
            players.add(player)
        }
        val feed = RawHost.file("/" + RuntimeEnvironment.getApplication().packageName).readText()
        for (link in Regex("<link>(.*?)</link>").findAll(feed).map { it.groupValues[1] }) {
            val file = RawHost.file(link)
            val info = if (file.isFile) {
                val format = AudioSystem.getAudioFileFormat(file)
                MediaInfo((format.frameLength * 1000L / format.format.frameRate).toInt(), 0)
            } else {
                MediaInfo(0, 0).apply { scheduleErrorAtOffset(1, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO) }
            }
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(link), info)
        }
    }

    /** Lets 100 ms pass: the app's background threads run, the main looper catches up with them. */
    fun tick() {
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
    }

    /** Taps row [position] of [list], as a finger would: a row that is not enabled takes no tap. */
    fun tap(list: ListView, position: Int) {
        if (list.adapter.isEnabled(position)) list.performItemClick(list.adapter.getView(position, null, list), position, 0)
    }

    /** Drags [seekBar] to [progress], as a finger would. */
    fun drag(seekBar: SeekBar, progress: Int) {
        val listener = shadowOf(seekBar).onSeekBarChangeListener
        listener.onStartTrackingTouch(seekBar)
        seekBar.progress = progress
        listener.onStopTrackingTouch(seekBar)
    }

    /** Runs [block] while the stand-in web host can't be reached. */
    fun unreachable(block: () -> Unit) {
        val port = System.getProperty("rawhost.port")
        System.setProperty("rawhost.port", ServerSocket(0).use { it.localPort }.toString())
        try {
            block()
        } finally {
            System.setProperty("rawhost.port", port)
        }
    }

    /** Lets time pass until [done] holds. */
    fun until(done: () -> Boolean) {
        repeat(100) {
            if (done()) return
            tick()
        }
        throw AssertionError("timed out")
    }

    /** Starts the activity that the app started last, as Android would. */
    fun <T : Activity> next(type: Class<T>): T {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The main screen, once its track list has loaded. */
    fun main(): pag2 {
        val main = Robolectric.buildActivity(pag2::class.java).setup().get()
        until { !ShadowDialog.getLatestDialog().isShowing }
        return main
    }
}
