/*
 * Checks that ServiceActivity shows the given KService as a RecyclerView with one row per section
 * the service has, formats date chips, and opens attachments with ACTION_VIEW. The helpers find
 * that list, fetch a bound row, and map each row's view type back to a ServiceSection.
 */
package com.dalbetro.fourguest2.activities.travel

import android.content.Intent
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalbetro.fourguest2.Samples
import com.dalbetro.fourguest2.adapter.travel.ServiceSection
import com.dalbetro.fourguest2.models.ItineraryDate
import com.dalbetro.fourguest2.models.KService
import com.google.android.material.chip.ChipGroup
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ServiceActivityTest {

    private fun open(service: KService) = Robolectric.buildActivity(ServiceActivity::class.java, Intent().putExtra(SERVICE_EXTRA, service)).setup().get()

    /**
     * Assumes the RecyclerView is the first child of the content frame, as set by setContentView.
     */
    private fun ServiceActivity.list() = findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as RecyclerView

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so the !!
     * fails the test there.
     */
    private fun RecyclerView.row(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * Assumes view types are ServiceSection ordinals; any other value throws on the array index.
     */
    private fun RecyclerView.sections() = (0 until adapter!!.itemCount).map { ServiceSection.values()[adapter!!.getItemViewType(it)] }

    @Test
    fun listsTheSectionsThatTheServiceHas() {
        val activity = open(Samples.services[0])
        assertEquals("Hotel Colosseo", activity.title)
        val list = activity.list()
        assertEquals(listOf(ServiceSection.ATTACHMENTS, ServiceSection.DATES, ServiceSection.TEXTS, ServiceSection.TEXTS, ServiceSection.MAP), list.sections())
        // Row 3 is the second TEXTS row.
        assertEquals("Check-in from 14:00.", (list.row(3) as TextView).text.toString())

        // With location, attachments, dates and notes cleared, only one TEXTS row remains, so the
        // second text row depends on notes.
        val textOnly = Samples.services[0].copy(location = null, attachments = emptyList(), itineraryDates = null, notes = null)
        assertEquals(listOf(ServiceSection.TEXTS), open(textOnly).list().sections())
    }

    @Test
    fun dateChipsShowTheTimeUnlessOnlyDate() {
        // The onlyDate entry should show "1 May"; the timed one should show "9:30 1 May".
        val dates = listOf(ItineraryDate(Samples.day(), true, "s1"), ItineraryDate(Samples.day(9, 30), false, "s1"))
        val list = open(Samples.services[0].copy(itineraryDates = dates)).list()
        val chips = list.row(1) as ChipGroup
        assertEquals(listOf("1 May", "9:30 1 May"), (0 until chips.childCount).map { (chips.getChildAt(it) as TextView).text.toString() })
        // Binding the same holder again must not add chips: the count stays at 2.
        list.adapter!!.bindViewHolder(list.findViewHolderForAdapterPosition(1)!!, 1)
        assertEquals(2, chips.childCount)
    }

    @Test
    fun attachmentTapOpensIt() {
        val activity = open(Samples.services[0])
        (activity.list().row(0) as RecyclerView).getChildAt(0).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("file:///voucher.pdf", started.dataString)
    }
}
