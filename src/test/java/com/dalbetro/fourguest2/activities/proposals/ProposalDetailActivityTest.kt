/*
 * Tests ProposalDetailActivity under Robolectric, opening it each time with the sample proposal in
 * the proposalExtra extra. Helpers reach list rows through their view holders, which exist only
 * for laid-out positions, and read the newest Snackbar after running queued main-thread work. The
 * tests cover the header with two, one or no images, cost selection and the request round trip,
 * contact intents with the SIM check, the hand-off to the image viewer, and the list waiting for a
 * shared-element transition.
 */
package com.dalbetro.fourguest2.activities.proposals

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.telephony.TelephonyManager
import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.dalbetro.fourguest2.R
import com.dalbetro.fourguest2.Samples
import com.dalbetro.fourguest2.activities.travel.ImagesActivity
import com.dalbetro.fourguest2.activities.travel.TRANSITION_ANIM
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.activity_proposal_detail.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ProposalDetailActivityTest {

    /**
     * Two images, so the pager's tab layout shows; tests trim this list to one image or none.
     */
    private val twoImages = listOf("file:///one.jpg", "file:///two.jpg")

    /**
     * Defaults to two images and an empty intent; extras already in a given intent are kept and
     * the proposal is added.
     */
    private fun open(imagesPath: List<String> = twoImages, intent: Intent = Intent()): ProposalDetailActivity =
        Robolectric.buildActivity(ProposalDetailActivity::class.java, intent.putExtra("proposalExtra", Samples.proposal(imagesPath))).setup().get()

    /**
     * Fails with a NullPointerException if the row at that position is not laid out.
     */
    private fun ProposalDetailActivity.row(position: Int): View = proposal_detail_recycler.findViewHolderForAdapterPosition(position)!!.itemView

    private fun ProposalDetailActivity.costChecked(position: Int) = row(position).findViewById<RadioButton>(R.id.item_cost_radio).isChecked

    private fun ProposalDetailActivity.snackbarText(): String {
        shadowOf(Looper.getMainLooper()).idle()
        // Takes the last Snackbar layout child, so the most recently shown Snackbar wins.
        val snackbar = (0 until proposal_detail_coordinator.childCount).map { proposal_detail_coordinator.getChildAt(it) }.last { it is Snackbar.SnackbarLayout }
        return snackbar.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString()
    }

    @Test
    fun showsTheProposalWithTheFirstCostSelected() {
        val activity = open()
        assertEquals("Weekend in Rome", activity.title)
        assertEquals(View.VISIBLE, activity.proposal_detail_tab_layout.visibility)
        // Row 1 is the first cost, selected when the screen opens; row 0 is the description.
        assertTrue(activity.costChecked(1))
        assertFalse(activity.costChecked(2))
        // 450.0 in Italian currency format, with a non-breaking space before the euro sign.
        assertEquals("450,00\u00a0€", activity.row(1).findViewById<TextView>(R.id.item_cost_price).text.toString())

        assertEquals(View.GONE, open(twoImages.take(1)).proposal_detail_tab_layout.visibility)
        val noImage = open(emptyList())
        assertFalse(ViewCompat.isNestedScrollingEnabled(noImage.proposal_detail_recycler))
        // With no image, the app bar starts fully collapsed and the list cannot scroll it open.
        assertEquals(-noImage.proposal_detail_appbar_layout.totalScrollRange, noImage.proposal_detail_appbar_layout.top)
    }

    @Test
    fun requestCarriesTheChosenCostAndItsResultIsConfirmed() {
        val activity = open()
        // Taps the second cost; the idle that follows lets the resulting rebind run.
        activity.row(2).findViewById<View>(R.id.item_cost_radio).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.costChecked(2))
        assertFalse(activity.costChecked(1))

        activity.proposal_detail_request_information.performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(23543, started.requestCode)
        assertEquals(ProposalRequestActivity::class.java.name, started.intent.component!!.className)
        // The request screen gets the cost selected now, not the first one.
        assertEquals(Samples.costs[1], started.intent.getParcelableExtra("CostExtra"))
        assertEquals(Samples.proposal(twoImages), started.intent.getParcelableExtra("proposalExtra"))

        // Feeding RESULT_OK back as the request screen's result must show the request-sent
        // message.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null)
        assertEquals(activity.getString(R.string.request_sent), activity.snackbarText())
    }

    @Test
    fun linksOpenTheirAppsAndAPhoneNeedsAReadySim() {
        val activity = open()
        // Row 3 is the contacts row: the text, two costs, then contacts.
        val contacts = activity.row(3)
        contacts.findViewById<View>(R.id.item_contact_website).performClick()
        assertEquals("http://www.example.com", shadowOf(activity).nextStartedActivity.run { assertEquals(Intent.ACTION_VIEW, action); dataString })
        contacts.findViewById<View>(R.id.item_contact_email).performClick()
        assertEquals("mailto:info@example.com", shadowOf(activity).nextStartedActivity.run { assertEquals(Intent.ACTION_SENDTO, action); dataString })

        val telephony = shadowOf(activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
        // With no SIM, the phone tap starts nothing and shows a red Snackbar instead.
        telephony.setSimState(TelephonyManager.SIM_STATE_ABSENT)
        contacts.findViewById<View>(R.id.item_contact_phone).performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(activity.getString(R.string.error_sim), activity.snackbarText())
        val snackbar = activity.proposal_detail_coordinator.getChildAt(activity.proposal_detail_coordinator.childCount - 1)
        assertEquals(Color.RED, (snackbar.background as ColorDrawable).color)

        telephony.setSimState(TelephonyManager.SIM_STATE_READY)
        contacts.findViewById<View>(R.id.item_contact_phone).performClick()
        // Once the SIM is ready, the tap opens the dialer with the number as a tel: URI, spaces
        // kept.
        assertEquals("tel:+39 06 1234567", shadowOf(activity).nextStartedActivity.run { assertEquals(Intent.ACTION_DIAL, action); data.toString() })
    }

    @Test
    fun imageTapOpensTheViewerAtThatImage() {
        val activity = open()
        // Moves to page 1 first; with two pages both are attached, so child 1 is the second page's
        // view.
        activity.proposal_detail_viewpager.currentItem = 1
        activity.proposal_detail_viewpager.getChildAt(1).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(twoImages, intent.getStringArrayListExtra("extra_images_refs"))
        assertEquals(1, intent.getIntExtra("extra_initial_position", -1))

        // The captured intent is fed to a real ImagesActivity to check that it opens at that page.
        val viewer = Robolectric.buildActivity(ImagesActivity::class.java, intent).setup().get()
        val pager = (viewer.findViewById<ViewGroup>(android.R.id.content)).getChildAt(0) as androidx.viewpager.widget.ViewPager
        assertEquals(1, pager.currentItem)
        assertEquals(2, pager.adapter!!.count)
    }

    @Test
    fun withTransitionTheListWaitsForItsEnd() {
        val activity = open(intent = Intent().putExtra(TRANSITION_ANIM, true))
        // With the TRANSITION_ANIM extra, the list has no adapter until the transition ends.
        assertNull(activity.proposal_detail_recycler.adapter)

        // Runs the window's shared-element enter transition on the decor view and lets two seconds
        // of looper time pass so it can finish.
        TransitionManager.beginDelayedTransition(activity.window.decorView as ViewGroup, activity.window.sharedElementEnterTransition)
        activity.proposal_detail_recycler.requestLayout()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNotNull(activity.proposal_detail_recycler.adapter)
        // The extra is removed once the list is built.
        assertFalse(activity.intent.hasExtra(TRANSITION_ANIM))
    }
}
