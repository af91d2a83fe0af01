/*
 * Callback for a tapped image page, given its pager position.
 */
package com.dalbetro.fourguest2.interfaces

interface ImageListener {
    fun imageSelected(pos: Int)
}
