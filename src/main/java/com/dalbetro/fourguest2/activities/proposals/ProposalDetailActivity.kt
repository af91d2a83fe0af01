/*
 * Shows one proposal passed in the intent: an image pager with tabs at the top, a list built by
 * ProposalDetailAdapter below it, and a button that opens the request screen. The entering
 * shared-element transition is postponed in onCreate and resumed from onLoadFinish. When the
 * intent carries TRANSITION_ANIM the list is built only after that transition ends; otherwise it
 * is built at once. The chosen cost is kept here, pushed to the adapter through its setter, and
 * forwarded as "CostExtra" when a request is started with code 23543.
 */
package com.dalbetro.fourguest2.activities.proposals

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.telephony.TelephonyManager
import android.transition.Transition
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.dalbetro.fourguest2.R
import com.dalbetro.fourguest2.activities.travel.ImagesActivity
import com.dalbetro.fourguest2.activities.travel.TRANSITION_ANIM
import com.dalbetro.fourguest2.adapter.ImagesAdapter
import com.dalbetro.fourguest2.adapter.proposals.ProposalDetailAdapter
import com.dalbetro.fourguest2.interfaces.CostListener
import com.dalbetro.fourguest2.interfaces.ImageListener
import com.dalbetro.fourguest2.interfaces.LinkListener
import com.dalbetro.fourguest2.interfaces.TransitionListener
import com.dalbetro.fourguest2.models.Cost
import com.dalbetro.fourguest2.models.Proposal
import kotlinx.android.synthetic.main.activity_proposal_detail.*

class ProposalDetailActivity : AppCompatActivity(), ImageListener, TransitionListener, LinkListener, CostListener{

    // Set only in onCreate from "proposalExtra"; if that extra is missing it stays null, no
    // content or click handlers are set up, and the !! in initRecycler and imageSelected would
    // throw.
    private var proposal: Proposal? = null
    private var adapter: ProposalDetailAdapter? = null
    // Every assignment is forwarded to the adapter; while the adapter is still null the call is
    // skipped, which is why initRecycler assigns this only after creating the adapter.
    private var selectedCost: Cost? = null
        set(value){
            field = value
            adapter?.setCostSelected(field)
        }
    // This single instance is added in onCreate and removed by reference in onTransitionEnd, so
    // both calls must use the same object.
    private var transitionListener: TransitionListenerService = TransitionListenerService()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_proposal_detail)
        // Held until onLoadFinish calls supportStartPostponedEnterTransition; if that callback
        // never arrives, the entering transition stays paused.
        supportPostponeEnterTransition()
        setSupportActionBar(proposal_detail_toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val close = proposal_detail_toolbar.navigationIcon
        close?.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
        val proposalExtra: Proposal? = intent.getParcelableExtra("proposalExtra")
        proposalExtra?.let { proposal ->

            this@ProposalDetailActivity.proposal = proposal
            // With no first image, the header has nothing to show, so nested scrolling is turned
            // off and the app bar is collapsed.
            if(proposal.firstImageRef() == null){

                ViewCompat.setNestedScrollingEnabled(proposal_detail_recycler,false)

                proposal_detail_appbar_layout.setExpanded(false)
            }

            val adapterImages = ImagesAdapter(proposal.imagesRef, false, proposal.id, this@ProposalDetailActivity)
            adapterImages.setListener(this@ProposalDetailActivity)

            proposal_detail_viewpager.adapter = adapterImages
            proposal_detail_tab_layout.setupWithViewPager(proposal_detail_viewpager)

            // Tabs are hidden only for exactly one image; with zero or several images they stay
            // visible.
            proposal_detail_tab_layout.visibility = when(proposal.imagesRef.size == 1){
                true -> View.GONE
                false -> View.VISIBLE
            }
            // With a shared element transition the list is built once the transition ends
            if(!intent.hasExtra(TRANSITION_ANIM))
                initRecycler()
            // The end callback builds the list, unregisters itself and removes TRANSITION_ANIM, so
            // the extra does not remain in the intent afterwards.
            window.sharedElementEnterTransition.addListener(transitionListener)

            title = proposal.title

            proposal_detail_request_information.setOnClickListener {

                val intentRequest = Intent(this@ProposalDetailActivity, ProposalRequestActivity::class.java)
                // selectedCost is read at click time, so the request gets the latest choice, or
                // null if the proposal has no costs.
                intentRequest.putExtra("CostExtra",selectedCost)
                intentRequest.putExtra("proposalExtra",proposal)
                startActivityForResult(intentRequest, 23543)
            }
        }

    }

    private fun initRecycler(){
        proposal_detail_recycler.layoutManager = LinearLayoutManager(this)

        // The !! relies on onCreate having stored the proposal before this runs.
        adapter = ProposalDetailAdapter(this@ProposalDetailActivity.proposal!!).apply {
            setCostListener(this@ProposalDetailActivity)
            setLinksListener(this@ProposalDetailActivity)
        }

        proposal_detail_recycler.adapter = adapter
        // Starts on the first cost, or null when costs is null or empty; the setter passes it to
        // the adapter created just above.
        selectedCost = this@ProposalDetailActivity.proposal?.costs?.run { getOrNull(0) }
    }

    override fun onLoadFinish() {
        supportStartPostponedEnterTransition()
    }

    override fun imageSelected(pos: Int) {
        val intentImageFull = Intent(this,ImagesActivity::class.java)
        // Sends imagesPath, not imagesRef, copied into a new ArrayList as putStringArrayListExtra
        // requires; pos is the tapped index for the full-screen view.
        intentImageFull.putStringArrayListExtra("extra_images_refs", ArrayList<String>().apply { addAll(this@ProposalDetailActivity.proposal!!.imagesPath) })
        intentImageFull.putExtra("extra_initial_position",pos)
        startActivity(intentImageFull)
    }

    override fun webSitePressed(link: String) {
        var link = link
        if(!link.startsWith("https://") && !link.startsWith("http://"))
            link = "http://$link"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        startActivity(intent)
    }

    override fun phonePressed(phone: String) {
        // The dialer is opened only when the SIM state is READY; otherwise a red snackbar is shown
        // and the method returns.
        if(!isTelephonyEnabled()){
            val message = getString(R.string.error_sim)
            showErrorSnackBar(message)
            return
        }

        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }

    override fun emailPressed(email: String) {
        startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email")))
    }

    private fun showErrorSnackBar(message: String){
        val snackBar = Snackbar.make(proposal_detail_coordinator, message, Snackbar.LENGTH_LONG).apply {
            view.setBackgroundColor(Color.RED) }

        snackBar.show()
    }

    private fun isTelephonyEnabled(): Boolean {
        // The safe cast yields null if the service is missing or of another type, and null counts
        // as telephony unavailable.
        val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        return telephonyManager != null && telephonyManager.simState == TelephonyManager.SIM_STATE_READY
    }

    override fun onCostSelected(cost: Cost) {
        // Goes through the setter, so the adapter's selection is updated too.
        selectedCost = cost
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result from the request screen started by this activity shows the
        // confirmation; cancelling shows nothing.
        if(requestCode == 23543 && resultCode == Activity.RESULT_OK) {
            Snackbar.make(proposal_detail_coordinator, R.string.request_sent, Snackbar.LENGTH_LONG).show()
        }
    }

    // Inner class so it can reach window, intent and initRecycler of the enclosing activity.
    inner class TransitionListenerService : Transition.TransitionListener{

        override fun onTransitionStart(transition: Transition?) {}

        override fun onTransitionEnd(transition: Transition?) {
            initRecycler()
            window.sharedElementEnterTransition.removeListener(transitionListener)
            intent.removeExtra(TRANSITION_ANIM)
        }

        override fun onTransitionCancel(transition: Transition?) {}
        override fun onTransitionPause(transition: Transition?) {}
        override fun onTransitionResume(transition: Transition?) {}

    }
}
