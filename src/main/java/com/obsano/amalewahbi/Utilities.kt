package com.obsano.amalewahbi

/**
 * Time helpers for the player: labels as [h:]mm:ss, and the seek bar's 0..100 scale to and from
 * milliseconds.
 */
class Utilities {
    fun milliSecondsToTimer(milliseconds: Long): String {
        val hours = milliseconds / 3600000
        val minutes = milliseconds % 3600000 / 60000
        val seconds = milliseconds % 60000 / 1000
        return if (hours > 0) "%d:%02d:%02d".format(hours, minutes, seconds) else "%d:%02d".format(minutes, seconds)
    }

    fun getProgressPercentage(currentDuration: Long, totalDuration: Long): Int {
        // No duration is known before a track is prepared.
        if (totalDuration <= 0) return 0
        return (currentDuration * 100 / totalDuration).toInt()
    }

    fun progressToTimer(progress: Int, totalDuration: Int): Int {
        return (progress.toLong() * totalDuration / 100).toInt()
    }
}
