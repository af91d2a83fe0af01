package com.dalbetro.fourguest2.models

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * @property title The period.
 * @property value The price in euro.
 */
@Parcelize
data class Cost(var title: String?, var value: Double?) : Parcelable
