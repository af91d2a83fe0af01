/*
 * Fixed sample proposal, costs, itinerary and services for the tests, plus a helper that writes a
 * value into a Parcel and reads it back.
 */
package com.dalbetro.fourguest2

import com.dalbetro.fourguest2.models.Attachment
import com.dalbetro.fourguest2.models.Cost
import com.dalbetro.fourguest2.models.ItineraryDate
import com.dalbetro.fourguest2.models.KService
import com.dalbetro.fourguest2.models.KServiceType
import com.dalbetro.fourguest2.models.Proposal
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import java.util.GregorianCalendar

// Sample data as the screens that open this app's screens would send it
object Samples {

    /**
     * Two periods for proposal p1, which the tests expect to be formatted as 450,00 € and 520,50
     * €.
     */
    val costs = listOf(Cost("1 - 3 May", 450.0), Cost("8 - 10 May", 520.5))

    fun proposal(imagesPath: List<String>) = Proposal(
        "p1", "Weekend in Rome", "a1", "Three days among the squares and fountains of Rome.",
        imagesPath, costs, "www.example.com", "+39 06 1234567", "info@example.com"
    )

    // 1 May 2026 at the given time
    fun day(hour: Int = 0, minute: Int = 0) = GregorianCalendar(2026, 4, 1, hour, minute).time

    /**
     * One entry per service, in day order: s1 covers the whole day, so its title shows the day;
     * then come s2 at 9:30 and s3 at 20:00.
     */
    val itinerary = listOf(ItineraryDate(day(), true, "s1"), ItineraryDate(day(9, 30), false, "s2"), ItineraryDate(day(20), false, "s3"))

    /**
     * Each service lists the itinerary entry that points back to it; only s1 has notes and an
     * attachment.
     */
    val services = listOf(
        KService(
            "s1", "Hotel Colosseo", KServiceType.ACCOMMODATION, LatLng(41.89, 12.49), "Via Labicana 1",
            "Breakfast included.", "Check-in from 14:00.", listOf(Attachment("Voucher", "file:///voucher.pdf")),
            listOf(itinerary[0])
        ),
        KService("s2", "Vatican Museums", KServiceType.ACTIVITY, LatLng(41.91, 12.45), "Viale Vaticano", "Guided tour.", null, null, listOf(itinerary[1])),
        KService("s3", "Trattoria da Enzo", KServiceType.RESTAURANT, LatLng(41.89, 12.48), "Via dei Vascellari 29", null, null, null, listOf(itinerary[2]))
    )
}

// What a Parcel round trip gives back
fun <T> parcelled(write: (Parcel) -> Unit, creator: Parcelable.Creator<T>): T {
    val parcel = Parcel.obtain()
    write(parcel)
    // Rewinds so that reading starts from the first byte written.
    parcel.setDataPosition(0)
    return creator.createFromParcel(parcel).also { parcel.recycle() }
}
