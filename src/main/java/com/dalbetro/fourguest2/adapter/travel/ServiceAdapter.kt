/*
 * Shows one KService as a vertical list of sections in a fixed order: an attachments strip, a row
 * of date chips, one row per text, then a map. The secondary constructor records how many rows
 * each section contributes, and getItemViewType and onBindViewHolder add those counts up as
 * running offsets to turn a flat position into a section and, for texts, into an index in
 * service.texts(). Each section has its own nested view holder, and the view type is the
 * ServiceSection ordinal. The map holder loads its map asynchronously and draws the marker once
 * the map is ready.
 */
package com.dalbetro.fourguest2.adapter.travel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.dalbetro.fourguest2.R
import com.dalbetro.fourguest2.interfaces.AttachmentListener
import com.dalbetro.fourguest2.models.Attachment
import com.dalbetro.fourguest2.models.ItineraryDate
import com.dalbetro.fourguest2.models.KService
import java.text.SimpleDateFormat
import java.util.Locale

class ServiceAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private lateinit var service: KService
    private lateinit var context: AppCompatActivity
    private lateinit var attachmentListener: AttachmentListener

    /**
     * Rows per section. Attachments, dates and map are each 0 or 1, and texts get one row per
     * entry. For example, 2 attachments, no dates, 3 texts and a location give 1, 0, 3 and 1, so 5
     * rows in total.
     */
    private val sectionsCount = mutableMapOf<ServiceSection, Int>()

    /**
     * This is the constructor that fills sectionsCount and the lateinit fields. Item counting and
     * binding depend on all four entries being present.
     */
    constructor(service: KService, attachmentListener: AttachmentListener, context: AppCompatActivity) : this() {
        this.service = service
        this.context = context
        this.attachmentListener = attachmentListener

        sectionsCount[ServiceSection.ATTACHMENTS] = if (service.attachments.isNullOrEmpty()) 0 else 1
        sectionsCount[ServiceSection.DATES] = if (service.itineraryDates.isNullOrEmpty()) 0 else 1
        sectionsCount[ServiceSection.TEXTS] = service.texts().size
        sectionsCount[ServiceSection.MAP] = if(service.location ==null) 0 else 1
    }

    /**
     * Sums the four section counts. reduce throws on an empty map, so this needs the entries set
     * by the secondary constructor.
     */
    override fun getItemCount() = sectionsCount.values.reduce() { acc, i -> acc + i }

    /**
     * The checks follow the section order using cumulative bounds. With counts 1, 0, 3 and 1,
     * position 0 is attachments, positions 1 to 3 are texts and position 4 is the map.
     */
    override fun getItemViewType(position: Int): Int {
        val attachments = sectionsCount[ServiceSection.ATTACHMENTS]!!
        if (position < attachments) return ServiceSection.ATTACHMENTS.ordinal

        val dates = attachments + sectionsCount[ServiceSection.DATES]!!
        if (position < dates) return ServiceSection.DATES.ordinal

        if (position < dates + sectionsCount[ServiceSection.TEXTS]!!) return ServiceSection.TEXTS.ordinal

        // Any position past attachments, dates and texts counts as the map. Within getItemCount,
        // that position only exists when a location is set.
        return ServiceSection.MAP.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when(viewType) {
        ServiceSection.ATTACHMENTS.ordinal -> {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_attachments, parent, false)
            AttachmentsViewHolder(view)
        }
        ServiceSection.DATES.ordinal -> {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_dates, parent, false)
            DatesViewHolder(view)
        }
        ServiceSection.TEXTS.ordinal -> {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_text, parent, false)
            TextsViewHolder(view)
        }
        else -> {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_map, parent, false)
            MapViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder.itemViewType) {
            ServiceSection.ATTACHMENTS.ordinal -> {
                (holder as AttachmentsViewHolder).bind(service.attachments ?: emptyList(), attachmentListener)
            }
            ServiceSection.DATES.ordinal -> {
                (holder as DatesViewHolder).bind(service.itineraryDates ?: emptyList())
            }
            ServiceSection.TEXTS.ordinal -> {
                // Removes the rows before the texts section to get the text index. With counts 1,
                // 0, 3 and 1, position 2 gives 2 - 1 - 0 = 1.
                val localPosition = position - sectionsCount[ServiceSection.ATTACHMENTS]!! - sectionsCount[ServiceSection.DATES]!!
                (holder as TextsViewHolder).bind(service.texts()[localPosition])
            }
            else -> {
                // location is nullable, so it is checked again here, and the holder is left
                // unbound when it is null.
                service.location?.let { (holder as MapViewHolder).bind(it, service.address) }
            }
        }
    }
    class AttachmentsViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val recyclerView: RecyclerView = view.findViewById(R.id.item_attachment_recycler)
        private var adapter: AttachmentsAdapter? = null

        /**
         * Each bind builds a new horizontal AttachmentsAdapter and replaces whatever adapter the
         * recycled holder had before.
         */
        fun bind(attachments: List<Attachment>, attachmentListener: AttachmentListener) {
            adapter = AttachmentsAdapter(attachments)
            adapter!!.setAttachmentListener(attachmentListener)
            val layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = adapter
        }

    }

    class DatesViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val chipGroup: ChipGroup = itemView.findViewById(R.id.item_dates_chipGroup)

        /**
         * Each holder owns its own formatters in the device's default locale. Dates with onlyDate
         * set drop the time part.
         */
        private val genericDateFormat = SimpleDateFormat("H:mm d MMMM", Locale.getDefault())
        private val dayFormat = SimpleDateFormat("d MMMM", Locale.getDefault())

        fun bind(dates: List<ItineraryDate>) {
            // Holders are recycled, so the previous chips are removed first. Without this, chips
            // from earlier binds would pile up.
            chipGroup.removeAllViews()
            dates
                .map { itineraryDate ->
                    val dateFormat = if (itineraryDate.onlyDate) dayFormat else genericDateFormat
                    val dateAsString = dateFormat.format(itineraryDate.date)
                    Chip(itemView.context).apply { text = dateAsString }
                }
                .forEach { chip -> chipGroup.addView(chip) }
        }

    }

    class TextsViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val textView: TextView = view.findViewById(R.id.item_text)

        fun bind(text: String) {
            textView.text = text
        }

    }

    class MapViewHolder(view: View) : RecyclerView.ViewHolder(view), OnMapReadyCallback {

        private val mapView: MapView = view.findViewById(R.id.map_view)

        private var map: GoogleMap? = null

        private lateinit var latLng: LatLng
        private var address: String? = null

        /**
         * The MapView gets its onCreate call once per holder, with no saved state. Any exception
         * is printed and swallowed.
         */
        init {
            try {
                mapView.onCreate(null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun bind(latLng : LatLng, address: String?) {
            this.latLng = latLng
            this.address = address
            // latLng and address are stored before the request, because onMapReady reads them
            // later through initMap.
            mapView.getMapAsync(this)
        }

        override fun onMapReady(googleMap: GoogleMap) {
            this.map = googleMap

            if (map != null) {
                initMap()
                // The map is resumed only after the marker and camera are set up.
                mapView.onResume()
            }
        }

        private fun initMap() {
            // The holder may already have drawn a marker for an earlier bind, so the map is
            // cleared first.
            map?.clear()
            // All gestures are off, so touches do not pan or zoom the map.
            map?.uiSettings?.setAllGesturesEnabled(false)
            val markerOptions = MarkerOptions()
            markerOptions.position(latLng)
            // The address may be null, in which case the marker's title is null.
            markerOptions.title(address)
            val marker = map?.addMarker(markerOptions)
            marker?.showInfoWindow()
            // Centres the camera on the location at zoom level 15.
            map?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f))
        }

    }

}
