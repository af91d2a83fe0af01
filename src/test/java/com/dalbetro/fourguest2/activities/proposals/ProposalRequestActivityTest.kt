/*
 * Tests ProposalRequestActivity under Robolectric, opened with the sample proposal, which has no
 * images, and its second cost, after agency a1 is written to Firestore. One test reads the shown
 * texts and the close menu item. The other walks the send flow: the email check, the recap dialog,
 * and the request document written on confirm together with the activity's OK result.
 */
package com.dalbetro.fourguest2.activities.proposals

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.dalbetro.fourguest2.R
import com.dalbetro.fourguest2.Samples
import com.dalbetro.fourguest2.dialogs.ProposalRecapDialogFragment
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.android.synthetic.main.activity_proposal_request.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProposalRequestActivityTest {

    private val proposal = Samples.proposal(emptyList())

    private fun open(): ProposalRequestActivity {
        // The proposal names agency a1, whose title the screen is expected to show as Roma Travel.
        FirebaseFirestore.getInstance().collection("agencies").document("a1").set(mapOf("title" to "Roma Travel"))
        val intent = Intent().putExtra("proposalExtra", proposal).putExtra("CostExtra", Samples.costs[1])
        return Robolectric.buildActivity(ProposalRequestActivity::class.java, intent).setup().get()
    }

    @Test
    fun showsTheProposalAndCloses() {
        val activity = open()
        assertEquals("Roma Travel", activity.proposal_request_agency_txt.text.toString())
        assertEquals("Weekend in Rome", activity.proposal_request_title_txt.text.toString())
        assertEquals("8 - 10 May", activity.proposal_request_period_txt.text.toString())
        // The second cost, 520.5, in Italian currency format with a non-breaking space.
        assertEquals("520,50\u00a0€", activity.proposal_request_cost_txt.text.toString())

        shadowOf(activity).clickMenuItem(R.id.action_proposal_detail_close)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun sendNeedsAnEmailThenWritesTheConfirmedRequest() {
        FirebaseAuth.getInstance().currentUser = FirebaseUser("u1", "Anna")
        val activity = open()
        // Sending with an empty email sets the required-field error and opens no recap dialog.
        activity.proposal_request_send_fab.performClick()
        assertEquals(activity.getString(R.string.error_field_required), activity.proposal_request_email_txtInputL.error)
        assertTrue(activity.supportFragmentManager.fragments.none { it is ProposalRecapDialogFragment })

        activity.proposal_request_email_txtEdit.setText("anna@example.com")
        activity.proposal_request_note_txtEdit.setText("Two adults")
        activity.proposal_request_send_fab.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.proposal_request_email_txtInputL.error)
        val recap = activity.supportFragmentManager.fragments.filterIsInstance<ProposalRecapDialogFragment>().single()
        val dialog = recap.dialog as AlertDialog
        // No telephone was entered, so the recap has only the email and note lines.
        assertEquals("Email: anna@example.com\nNote: Two adults", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())

        // Keys present before confirming, so the new request document is found by difference.
        val requests = FirebaseFirestore.getInstance().documents.filterKeys { it.startsWith("requests/") }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val written = FirebaseFirestore.getInstance().documents.filterKeys { it.startsWith("requests/") } - requests.keys
        val data = written.values.single()
        // The empty telephone is stored as an empty string with status 0; userId comes from the
        // signed-in user and agencyId from the proposal.
        assertEquals(listOf("p1", "Two adults", "", "anna@example.com", 0, "u1", "a1"), listOf("proposalId", "note", "telephone", "email", "status", "userId", "agencyId").map { data[it] })
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
        // Clears the user set at the start of this test.
        FirebaseAuth.getInstance().currentUser = null
    }
}
