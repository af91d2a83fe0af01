package com.dalbetro.fourguest2.models

import android.os.Parcel
import android.os.Parcelable

import com.google.firebase.Timestamp

import java.util.Date

/**
 * A date on the itinerary. Serves to help achieve chronological order
 * when showing to users.
 *
 * @property date The date in fact.
 * @property onlyDate Indicates if only date is significant or including time as well.
 * @param serviceId Indicates which service day belongs to.
 */
data class ItineraryDate(var date: Date, var onlyDate: Boolean, var serviceId: String) : Parcelable, Comparable<ItineraryDate> {

    companion object {
        /**
         * Instantiates an [ItineraryDate] with values from a map.
         */
        fun newInstance(map: Map<*, *>, serviceId: String): ItineraryDate? {
            // A missing or non-Timestamp "date" yields null instead of a partial instance; callers
            // must handle that.
            val date = (map["date"] as? Timestamp)?.toDate() ?: return null
            val onlyDate = map["onlyDate"] as? Boolean ?: return null

            return ItineraryDate(date, onlyDate, serviceId)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<ItineraryDate> {
            // Fields must be read in the same order writeToParcel writes them: date, onlyDate as
            // 0/1, serviceId.
            override fun createFromParcel(parcel: Parcel) = ItineraryDate(
                parcel.readSerializable() as Date,
                parcel.readInt() != 0,
                parcel.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<ItineraryDate>(size)
        }
    }

    /**
     * Ordering uses only the date, so two entries with different onlyDate or serviceId can compare
     * equal while equals() still tells them apart.
     */
    override fun compareTo(other: ItineraryDate) = date.compareTo(other.date)

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(date)
        // Parcel has no boolean write here, so true is stored as 1 and read back as any non-zero
        // value.
        parcel.writeInt(if (onlyDate) 1 else 0)
        parcel.writeString(serviceId)
    }
}
