package com.dalbetro.fourguest2.models

import android.os.Parcelable
import com.google.firebase.Timestamp
import kotlinx.android.parcel.Parcelize

/**
 * An information request of a user about a proposal.
 */
@Parcelize
data class Request(
    var proposalId: String,
    var note: String,
    var telephone: String,
    var email: String,
    var timestamp: Timestamp,
    var status: Int,
    var userId: String,
    var agencyId: String?
) : Parcelable {

    /**
     * Data to upload to Firestore.
     */
    fun getData() = mapOf(
        "proposalId" to proposalId,
        "note" to note,
        "telephone" to telephone,
        "email" to email,
        "timestamp" to timestamp,
        "status" to status,
        "userId" to userId,
        "agencyId" to agencyId
    )
}
