/*
 * The four kinds of content the service detail screen is made of.
 */
package com.dalbetro.fourguest2.adapter.travel

enum class ServiceSection {
    ATTACHMENTS, DATES, TEXTS, MAP
}
