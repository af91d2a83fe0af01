/*
 * Told by ImagesAdapter when its first image load ends, either way.
 */
package com.dalbetro.fourguest2.interfaces

interface TransitionListener {
    fun onLoadFinish()
}
