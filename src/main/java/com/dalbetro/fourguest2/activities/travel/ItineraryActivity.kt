/*
 * Shows one day's itinerary as a swipeable pager of stops next to a map of the services involved.
 * The launching intent supplies the service list, the itinerary entries and the day. handleIntent
 * stores them, reuses or adds the map fragment and wires up the pager. Once the map is ready,
 * initMap draws a marker for each located service, tagged with its id, plus a line through the
 * stops in itinerary order; once the map has loaded, animate fits the camera to the services.
 * Pager selection and marker clicks both go through currentItinerary, whose setter swaps the
 * highlighted marker, so markers and services must be filled before it is set.
 */
package com.dalbetro.fourguest2.activities.travel

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMap.OnMapLoadedCallback
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.dalbetro.fourguest2.R
import com.dalbetro.fourguest2.adapter.travel.ItineraryAdapter
import com.dalbetro.fourguest2.fragments.DATE_EXTRA
import com.dalbetro.fourguest2.fragments.ITINERARIES_EXTRA
import com.dalbetro.fourguest2.interfaces.KServiceListener
import com.dalbetro.fourguest2.models.ItineraryDate
import com.dalbetro.fourguest2.models.KService
import kotlinx.android.synthetic.main.activity_itinerary.*
import java.text.SimpleDateFormat
import java.util.Locale

class ItineraryActivity : AppCompatActivity(), OnMapReadyCallback, OnMapLoadedCallback, ViewPager.OnPageChangeListener, KServiceListener
{
    private lateinit var mapFragment: SupportMapFragment
    private var map: GoogleMap? = null

    // The pattern gives the weekday name, the day number and the month name, spelled in the
    // device's default locale.
    private val itineraryFormat = SimpleDateFormat("EEEE d MMMM", Locale.getDefault())

    private var services = listOf<KService>()
    private var itinerariesDate = listOf<ItineraryDate>()
    // Filled by initMap. Each marker's tag is its service's id, which is how the currentItinerary
    // setter and the marker click listener find a marker.
    var markers: MutableList<Marker> = mutableListOf()

    // Restores the previous marker's type colour and highlights the marker of the new itinerary
    var currentItinerary: ItineraryDate? = null
        set(value)
        {
            val oldItinerary = field
            field = value
            val oldMarker = markers.firstOrNull { it.tag == oldItinerary?.serviceId }
            val oldService = services.firstOrNull { it.id == oldItinerary?.serviceId }
            // When there was no previous itinerary, or its service has no marker, no colour is
            // restored and only the new marker is highlighted.
            if (oldItinerary != null && oldMarker != null && oldService != null)
            {
                oldMarker.setIcon(BitmapDescriptorFactory.defaultMarker(oldService.type.color()))
            }
            markers.firstOrNull { it.tag == field?.serviceId }?.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE))
        }

    private lateinit var adapter: ItineraryAdapter

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_itinerary)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent?)
    {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?)
    {
        // All three extras are required. An intent that lacks any of them leaves the screen as it
        // was.
        if (intent != null && intent.hasExtra("Services") && intent.hasExtra(ITINERARIES_EXTRA) && intent.hasExtra(DATE_EXTRA))
        {
            services = intent.getParcelableArrayListExtra("Services")!!
            itinerariesDate = intent.getParcelableArrayListExtra(ITINERARIES_EXTRA)!!
            title = itineraryFormat.format(intent.getSerializableExtra(DATE_EXTRA))
            (supportFragmentManager.findFragmentByTag("MAP") as? SupportMapFragment)?.let {
                mapFragment = it
            } ?: run {
                mapFragment = SupportMapFragment.newInstance()
                supportFragmentManager.beginTransaction()
                    .replace(R.id.itinerary_frame_layout, mapFragment, "MAP")
                    .commit()
            }
            // The result arrives later in onMapReady, which builds markers from the services
            // stored just above.
            mapFragment.getMapAsync(this)

            adapter = ItineraryAdapter(this, itinerariesDate, services, this)
            itinerary_view_pager.adapter = adapter
            itinerary_tab_layout.setupWithViewPager(itinerary_view_pager)
            // With one itinerary there is one tab, so the tab strip is hidden. With two or more,
            // it stays visible.
            itinerary_tab_layout.visibility = if (itinerary_tab_layout.tabCount == 1) View.GONE else View.VISIBLE
            itinerary_view_pager.addOnPageChangeListener(this)
        }
    }

    override fun onMapReady(googleMap: GoogleMap?)
    {
        map = googleMap
        map?.setOnMapLoadedCallback(this)

        // A null map means no map is available. If Play services report an error that the user can
        // resolve, the library's own dialog is shown.
        if (map == null)
        {
            val googleAPI = GoogleApiAvailability.getInstance()
            val result = googleAPI.isGooglePlayServicesAvailable(this)
            if (result != ConnectionResult.SUCCESS)
            {
                if (googleAPI.isUserResolvableError(result))
                {
                    googleAPI.getErrorDialog(this, result, 2404).show()
                }
            }
        }
        else
        {
            initMap()
        }
    }

    override fun onMapLoaded()
    {
        // Bounds with padding need the map view to have a size, so the camera moves only after
        // loading rather than in onMapReady.
        if (map != null)
        {
            animate()
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)
    {

    }

    override fun onPageSelected(position: Int)
    {
        // Assigning through the setter moves the blue highlight to this page's service marker.
        currentItinerary = itinerariesDate[position]
    }

    override fun onPageScrollStateChanged(state: Int)
    {

    }

    private fun initMap()
    {
        // Clearing removes old markers and polylines from the map, and the markers list with them.
        map?.clear()
        markers.clear()

        map?.uiSettings?.setAllGesturesEnabled(true)

        services.forEach { service ->
            service.location?.let { location ->
                map?.addMarker(MarkerOptions().position(location))?.let { newMarker ->
                    newMarker.setIcon(BitmapDescriptorFactory.defaultMarker(service.type.color()))
                    newMarker.tag = service.id
                    markers.add(newMarker)
                }
            }
        }

        // Stops are joined in itinerary order. Entries whose service has no location are skipped,
        // so the line runs straight on to the next located stop.
        val locationList = arrayListOf<LatLng>()
        itinerariesDate.forEach { itineraryDate ->
            serviceFrom(itineraryDate).location?.let { location ->
                locationList.add(location)
            }
        }
        map?.addPolyline(PolylineOptions().clickable(false).addAll(locationList).color(ContextCompat.getColor(this, R.color.colorPrimary)).width(5F))

        // Highlights the first stop to match the pager's starting page. first() throws if the
        // itinerary list is empty.
        currentItinerary = itinerariesDate.first()

        map?.setOnMarkerClickListener(object : GoogleMap.OnMarkerClickListener
        {
            override fun onMarkerClick(marker: Marker): Boolean
            {
                // Only the first itinerary that uses this marker's service is selected. The page
                // change then reaches onPageSelected, which updates the highlight. Returning true
                // consumes the click, so the map neither centres on the marker nor opens an info
                // window.
                itinerariesDate.indexOfFirst { marker.tag == it.serviceId }.takeIf { it != -1 }?.let { itineraryDateIndex ->
                    itinerary_view_pager.setCurrentItem(itineraryDateIndex, true)
                }
                return true
            }
        })
    }

    // Each itinerary entry must refer to a listed service, otherwise first throws
    // NoSuchElementException.
    private fun serviceFrom(itineraryDate: ItineraryDate): KService = services.first { it.id == itineraryDate.serviceId }

    private fun animate()
    {
        val builder = LatLngBounds.builder()
        services.forEach {
            if (it.location != null)
            {
                builder.include(it.location)
            }
            else
            {
                // This return leaves animate itself at the first service without a location, so
                // the camera does not move, even if earlier services were already included.
                return
            }
        }

        // The padding of 160 pixels keeps the outermost markers clear of the map's edges.
        val update = CameraUpdateFactory.newLatLngBounds(builder.build(), 160)
        map?.animateCamera(update)
    }

    override fun serviceItinerarySelected(service: KService)
    {
        // Opens the service's detail screen and passes the whole service object as an extra.
        val intent = Intent(this, ServiceActivity::class.java)
        intent.putExtra(SERVICE_EXTRA, service)
        startActivity(intent)
    }

    override fun serviceSelected(service: KService, image: ImageView, view: View, textView: TextView)
    {

    }
}
