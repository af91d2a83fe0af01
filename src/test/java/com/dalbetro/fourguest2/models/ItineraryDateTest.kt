/*
 * Checks that ItineraryDate.newInstance builds a value only from a map holding a Timestamp under
 * "date" plus an "onlyDate" flag. It also checks that the type survives writeToParcel and CREATOR,
 * and sorts by date.
 */
package com.dalbetro.fourguest2.models

import com.dalbetro.fourguest2.parcelled
import com.google.firebase.Timestamp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ItineraryDateTest {

    private val date = Date(1_777_600_000_000)

    @Test
    fun newInstanceNeedsATimestampAndOnlyDate() {
        assertEquals(ItineraryDate(date, true, "s1"), ItineraryDate.newInstance(mapOf("date" to Timestamp(date), "onlyDate" to true), "s1"))
        assertNull(ItineraryDate.newInstance(mapOf("onlyDate" to true), "s1"))
        // A plain Date, not a Timestamp, under "date" yields null.
        assertNull(ItineraryDate.newInstance(mapOf("date" to date, "onlyDate" to true), "s1"))
        assertNull(ItineraryDate.newInstance(mapOf("date" to Timestamp(date)), "s1"))
    }

    @Test
    fun parcelsAndOrdersByDate() {
        val first = ItineraryDate(date, true, "s1")
        assertEquals(first, parcelled({ first.writeToParcel(it, 0) }, ItineraryDate.CREATOR))
        val later = ItineraryDate(Date(date.time + 60_000), false, "s0")
        // later has id "s0", which sorts before "s1", so this order only holds if comparison uses
        // the date (60 000 ms apart).
        assertEquals(listOf(first, later), listOf(later, first).sorted())
    }
}
