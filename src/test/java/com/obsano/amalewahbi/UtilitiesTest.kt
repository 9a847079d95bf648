/*
 * Checks Utilities' label format and its conversions between milliseconds and the 0..100 seek
 * scale.
 */
package com.obsano.amalewahbi

import org.junit.Assert.assertEquals
import org.junit.Test

class UtilitiesTest {
    private val utils = Utilities()

    @Test
    fun labelsShowMinutesAndSecondsAndHoursOnlyWhenThereAreAny() {
        // Seconds are truncated: 999 ms is still 0:00, and 3_599_999 ms stays below an hour.
        assertEquals("0:00", utils.milliSecondsToTimer(999))
        assertEquals("1:05", utils.milliSecondsToTimer(65_000))
        assertEquals("59:59", utils.milliSecondsToTimer(3_599_999))
        assertEquals("1:00:09", utils.milliSecondsToTimer(3_609_000))
    }

    @Test
    fun percentOfTheTrackWithNoDurationYetIsZero() {
        assertEquals(0, utils.getProgressPercentage(0, 0))
        assertEquals(50, utils.getProgressPercentage(3_000, 6_000))
        assertEquals(100, utils.getProgressPercentage(6_000, 6_000))
    }

    @Test
    fun progressMapsBackToTimeEvenForLongTracks() {
        assertEquals(0, utils.progressToTimer(0, 6_000))
        assertEquals(3_000, utils.progressToTimer(50, 6_000))
        // 100 * 36_000_000 exceeds the Int range, so the product has to be computed as a Long.
        assertEquals(36_000_000, utils.progressToTimer(100, 36_000_000))
    }
}
