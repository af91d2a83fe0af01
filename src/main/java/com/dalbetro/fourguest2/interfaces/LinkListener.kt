/*
 * Callbacks for tapped proposal contact texts, each given its non-null value.
 */
package com.dalbetro.fourguest2.interfaces

interface LinkListener {
    fun webSitePressed(link: String)
    fun phonePressed(phone: String)
    fun emailPressed(email: String)
}
