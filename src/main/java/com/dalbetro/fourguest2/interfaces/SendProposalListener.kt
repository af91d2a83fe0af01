/*
 * Callback for the recap dialog's send button, with a request that may be null.
 */
package com.dalbetro.fourguest2.interfaces

import com.dalbetro.fourguest2.models.Request

interface SendProposalListener {
    fun onSendPressed(request: Request?)
}
