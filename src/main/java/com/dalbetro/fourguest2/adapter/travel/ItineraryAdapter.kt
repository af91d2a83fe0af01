/*
 * Feeds a ViewPager with one inflated item_itinerary page per ItineraryDate, in list order. Each
 * page looks up its service by id among the given services and shows its name, type and address. A
 * tap passes that service to the KServiceListener, and the formatted date becomes the page title.
 */
package com.dalbetro.fourguest2.adapter.travel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.dalbetro.fourguest2.R
import com.dalbetro.fourguest2.interfaces.KServiceListener
import com.dalbetro.fourguest2.models.ItineraryDate
import com.dalbetro.fourguest2.models.KService
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * One page per itinerary date, showing the service it belongs to. The page title is the time, or
 * the day when only the date is significant.
 */
class ItineraryAdapter(
    private val context: Context,
    private val itinerariesDate: List<ItineraryDate>,
    private val services: List<KService>,
    private val listener: KServiceListener
) : PagerAdapter() {

    /**
     * Hour without a leading zero, giving 9:30 and 20:00.
     */
    private val timeFormat = SimpleDateFormat("H:mm", Locale.getDefault())
    /**
     * Day and full month name in the device locale, such as 1 May in English.
     */
    private val dayFormat = SimpleDateFormat("d MMMM", Locale.getDefault())

    override fun getCount() = itinerariesDate.size

    override fun isViewFromObject(view: View, obj: Any) = view == obj

    override fun getPageTitle(position: Int): CharSequence = itinerariesDate[position].let {
        (if (it.onlyDate) dayFormat else timeFormat).format(it.date)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(context).inflate(R.layout.item_itinerary, container, false)
        // With no service of that id, the page stays as inflated, with no texts and no click
        // listener.
        services.firstOrNull { it.id == itinerariesDate[position].serviceId }?.let { service ->
            view.findViewById<TextView>(R.id.item_itinerary_name).text = service.name
            view.findViewById<TextView>(R.id.item_itinerary_type).text = service.type.name
            view.findViewById<TextView>(R.id.item_itinerary_address).text = service.address
            view.setOnClickListener { listener.serviceItinerarySelected(service) }
        }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
}
