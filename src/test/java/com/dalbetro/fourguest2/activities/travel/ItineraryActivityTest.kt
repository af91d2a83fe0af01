/*
 * Checks under Robolectric that ItineraryActivity takes its title and tabs from the launch
 * intent's extras, and that tapping a pager page starts ServiceActivity with the matching service.
 * It also checks that a later intent missing any one extra leaves the screen unchanged. intent()
 * assembles the three extras from Samples, and open() builds the activity from it.
 */
package com.dalbetro.fourguest2.activities.travel

import android.content.Intent
import android.view.View
import com.dalbetro.fourguest2.Samples
import com.dalbetro.fourguest2.fragments.DATE_EXTRA
import com.dalbetro.fourguest2.fragments.ITINERARIES_EXTRA
import com.dalbetro.fourguest2.models.ItineraryDate
import kotlinx.android.synthetic.main.activity_itinerary.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ItineraryActivityTest {

    /**
     * The default argument lets a test pass a shorter itinerary while keeping the same services
     * and date extras.
     */
    private fun intent(itinerary: List<ItineraryDate> = Samples.itinerary) = Intent()
        .putParcelableArrayListExtra("Services", ArrayList(Samples.services))
        .putParcelableArrayListExtra(ITINERARIES_EXTRA, ArrayList(itinerary))
        .putExtra(DATE_EXTRA, Samples.day())

    /**
     * setup() runs the activity through its lifecycle so views exist before assertions read them;
     * the controller is returned so a test can later send newIntent to the same instance.
     */
    private fun open(intent: Intent = intent()) = Robolectric.buildActivity(ItineraryActivity::class.java, intent).setup()

    @Test
    fun showsTheDayWithATabPerItineraryDate() {
        val activity = open().get()
        assertEquals("Friday 1 May", activity.title)
        // Each tab index is mapped to its label; the sample itinerary yields three tabs.
        assertEquals(listOf("1 May", "9:30", "20:00"), (0 until activity.itinerary_tab_layout.tabCount).map { activity.itinerary_tab_layout.getTabAt(it)!!.text.toString() })
        assertEquals(View.VISIBLE, activity.itinerary_tab_layout.visibility)
        // With a single itinerary date the tab layout is hidden.
        assertEquals(View.GONE, open(intent(Samples.itinerary.take(1))).get().itinerary_tab_layout.visibility)
    }

    @Test
    fun pageTapOpensItsService() {
        val activity = open().get()
        // The second page is expected to open Samples.services[1].
        activity.itinerary_view_pager.getChildAt(1).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ServiceActivity::class.java.name, started.component!!.className)
        assertEquals(Samples.services[1], started.getParcelableExtra(SERVICE_EXTRA))
    }

    @Test
    fun anIntentLackingAnExtraLeavesTheScreenAsItWas() {
        // The controller is kept so every newIntent below reaches this same activity.
        val controller = open()
        val adapter = controller.get().itinerary_view_pager.adapter
        // Each round drops one extra from an intent that otherwise differs (one date, day 24). A
        // changed title or adapter would show the partial intent was applied.
        listOf("Services", ITINERARIES_EXTRA, DATE_EXTRA).forEach { extra ->
            controller.newIntent(intent(Samples.itinerary.take(1)).putExtra(DATE_EXTRA, Samples.day(24)).apply { removeExtra(extra) })
            assertEquals("Friday 1 May", controller.get().title)
            // assertSame requires the very same adapter object, not an equal one.
            assertSame(adapter, controller.get().itinerary_view_pager.adapter)
        }
    }
}
