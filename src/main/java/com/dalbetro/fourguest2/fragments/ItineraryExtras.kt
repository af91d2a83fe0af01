package com.dalbetro.fourguest2.fragments

// Extras of the intent that opens ItineraryActivity: the day shown (a Date) and its itinerary dates.
const val DATE_EXTRA = "DATE_EXTRA"
/**
 * Holds a list of ItineraryDate parcelables, one per page.
 */
const val ITINERARIES_EXTRA = "ITINERARIES_EXTRA"
