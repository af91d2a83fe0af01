package com.dalbetro.fourguest2.models

import android.os.Parcelable
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import kotlinx.android.parcel.Parcelize

/**
 * A service of a travel: where to sleep, how to move, what to do.
 *
 * @property itineraryDates When the service takes place.
 */
@Parcelize
data class KService(
    var id: String,
    var name: String?,
    var type: KServiceType,
    val location: LatLng?,
    var address: String?,
    var description: String?,
    var notes: String?,
    var attachments: List<Attachment>?,
    var itineraryDates: List<ItineraryDate>?
) : Parcelable {

    /**
     * The texts that are set, one row each on the service screen.
     */
    fun texts() = listOfNotNull(description, notes)
}

/**
 * The kinds of service, each with its marker hue. None is blue: blue marks the current itinerary.
 */
enum class KServiceType(private val hue: Float) {
    /**
     * BitmapDescriptorFactory constants, each a hue from 0 to 360 degrees.
     */
    ACCOMMODATION(BitmapDescriptorFactory.HUE_RED),
    TRANSPORT(BitmapDescriptorFactory.HUE_ORANGE),
    ACTIVITY(BitmapDescriptorFactory.HUE_GREEN),
    RESTAURANT(BitmapDescriptorFactory.HUE_VIOLET);

    /**
     * Returns a hue, not an ARGB color, as defaultMarker takes.
     */
    fun color() = hue
}
