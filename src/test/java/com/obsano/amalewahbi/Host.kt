package com.obsano.amalewahbi

import android.media.MediaPlayer
import javax.sound.sampled.AudioSystem
import org.robolectric.RuntimeEnvironment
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
}
