/*
 * Builds an alert dialog that recaps a request before it is sent. The request and proposal travel
 * as parcelable fragment arguments, the proposal's title heads the dialog, and the positive button
 * passes the request to the hosting activity if that activity implements SendProposalListener.
 */
package com.dalbetro.fourguest2.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.dalbetro.fourguest2.R
import com.dalbetro.fourguest2.interfaces.SendProposalListener
import com.dalbetro.fourguest2.models.Proposal
import com.dalbetro.fourguest2.models.Request

/**
 * Shows what a request will send; sending is left to the host activity, a [SendProposalListener].
 */
class ProposalRecapDialogFragment : DialogFragment() {

    companion object {
        /**
         * Arguments, unlike constructor fields, are kept when the system recreates the fragment.
         */
        fun newInstance(request: Request, proposal: Proposal) = ProposalRecapDialogFragment().apply {
            arguments = Bundle().apply {
                putParcelable("request", request)
                putParcelable("proposal", proposal)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val request = requireArguments().getParcelable<Request>("request")
        val proposal = requireArguments().getParcelable<Proposal>("proposal")
        val recap = listOf(R.string.email to request?.email, R.string.telephone to request?.telephone, R.string.note to request?.note)
            .filterNot { it.second.isNullOrEmpty() }
            .joinToString("\n") { "${getString(it.first)}: ${it.second}" }
        return AlertDialog.Builder(requireContext())
            .setTitle(proposal?.title)
            .setMessage(recap)
            .setPositiveButton(R.string.send) { _, _ -> (activity as? SendProposalListener)?.onSendPressed(request) }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }
}
