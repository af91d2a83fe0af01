/*
 * Collects a contact request for the proposal and cost passed in the intent: it shows the image,
 * title, cost period and formatted price, and fills in the agency name from the Firestore
 * "agencies" collection. Pressing send checks that an email was entered, builds a Request and
 * shows ProposalRecapDialogFragment with it. onSendPressed, the SendProposalListener callback,
 * dismisses that dialog and writes the request to a new document in "requests". On success it sets
 * RESULT_OK and finishes, which the detail screen turns into a confirmation snackbar.
 */
package com.dalbetro.fourguest2.activities.proposals

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.dalbetro.fourguest2.GlideApp
import com.dalbetro.fourguest2.R
import com.dalbetro.fourguest2.dialogs.ProposalRecapDialogFragment
import com.dalbetro.fourguest2.interfaces.SendProposalListener
import com.dalbetro.fourguest2.models.Agency
import com.dalbetro.fourguest2.models.Cost
import com.dalbetro.fourguest2.models.Proposal
import com.dalbetro.fourguest2.models.Request
import kotlinx.android.synthetic.main.activity_proposal_request.*
import java.text.NumberFormat
import java.util.Date
import java.util.Locale

class ProposalRequestActivity : AppCompatActivity(), SendProposalListener {

    private var proposal: Proposal? = null
    private var cost: Cost? = null
    /**
     * Prices are always formatted with the Italian locale, whatever the device locale is.
     */
    private val currencyFormat = NumberFormat.getCurrencyInstance(Locale.ITALY)
    private var recapDialogFragment: ProposalRecapDialogFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_proposal_request)

        proposal = intent.getParcelableExtra("proposalExtra")
        // May be absent when the proposal had no cost; the period and price views then get null
        // text.
        cost = intent.getParcelableExtra("CostExtra")

        GlideApp.with(this).load(proposal?.firstImageRef()).into(proposal_request_image)

        // The agency name arrives asynchronously; no failure listener is attached, so on error the
        // view keeps its layout text.
        proposal?.agencyId?.let { agencyId ->
            FirebaseFirestore.getInstance().collection("agencies").document(agencyId).get()
                .addOnSuccessListener { agencySnap ->
                    val agency = Agency.newInstance(agencySnap)
                    proposal_request_agency_txt.text = agency.title
                }
        }

        proposal_request_title_txt.text = proposal?.title
        proposal_request_period_txt.text = cost?.title
        proposal_request_cost_txt.text = cost?.value?.run { currencyFormat.format(this) }

        proposal_request_send_fab.setOnClickListener {

            sendPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {

        menuInflater.inflate(R.menu.proposal_detail_menu,menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        return when(item?.itemId){

            R.id.action_proposal_detail_close -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun sendPressed(){

        // Clears any earlier error so a corrected entry does not keep showing it.
        proposal_request_email_txtInputL.error = null

        val note = proposal_request_note_txtEdit.text.toString()
        val email = proposal_request_email_txtEdit.text.toString()
        val telephone = proposal_request_telephone_txtEdit.text.toString()

        // Email is the only required field and its format is not checked; note and telephone may
        // be empty.
        if(email.isEmpty()) {
            proposal_request_email_txtInputL.error = getString(R.string.error_field_required)
            return
        }

        proposal?.let {

            val proposalId = it.id
            val date = Date()
            // The request time comes from the device clock at the moment send is pressed.
            val timeStamp = Timestamp(date)
            // The !! assumes a signed-in user and throws otherwise.
            val userId = FirebaseAuth.getInstance().uid!!
            val agencyId = it.agencyId

            val request = Request(proposalId,note,telephone,email,timeStamp,0,userId,agencyId)
            recapDialogFragment = ProposalRecapDialogFragment.newInstance(request,it)

            // Kept in a field so onSendPressed can dismiss it later.
            recapDialogFragment?.show(supportFragmentManager,"")
        }
    }

    override fun onSendPressed(request: Request?) {

        // Dismissed before the null check, so a null request still closes the dialog without
        // writing anything.
        recapDialogFragment?.dismiss()
        request?.let {

            FirebaseFirestore.getInstance().collection("requests").document().set(it.getData())
                .addOnCompleteListener(object : OnCompleteListener<Void> {

                    override fun onComplete(task: Task<Void>) {

                        // On failure the error is only logged and the activity stays open, so the
                        // user can send again.
                        if(task.exception == null) {
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                        else
                            Log.e("RequestError",task.exception!!.message)
                    }
                })
        }
    }
}
