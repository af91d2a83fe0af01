/*
 * Callbacks for a chosen service: ItineraryAdapter uses serviceItinerarySelected, and
 * serviceSelected also receives the tapped item's views.
 */
package com.dalbetro.fourguest2.interfaces

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dalbetro.fourguest2.models.KService

interface KServiceListener {
    fun serviceItinerarySelected(service: KService)
    fun serviceSelected(service: KService, image: ImageView, view: View, textView: TextView)
}
