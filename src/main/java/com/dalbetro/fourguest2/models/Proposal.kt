package com.dalbetro.fourguest2.models

import android.net.Uri
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A travel proposal of an agency.
 *
 * @property imagesPath Where its images are, as URI strings.
 * @property costs The periods it can be booked for, each with its price.
 */
@Parcelize
data class Proposal(
    var id: String,
    var title: String?,
    var agencyId: String?,
    var description: String?,
    var imagesPath: List<String>,
    var costs: List<Cost>?,
    var website: String?,
    var phone: String?,
    var email: String?
) : Parcelable {

    /**
     * The images as Glide loads them.
     */
    val imagesRef: List<Uri>
        get() = imagesPath.map { Uri.parse(it) }

    /**
     * Null when there are no images. Every access parses all paths again.
     */
    fun firstImageRef() = imagesRef.firstOrNull()
}
