package com.dalbetro.fourguest2.models

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A document of a service, such as a ticket or a voucher.
 *
 * @property path Where it is, as a URI string.
 */
@Parcelize
data class Attachment(var name: String, var path: String) : Parcelable
