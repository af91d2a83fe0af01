package com.dalbetro.fourguest2.activities.travel

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.dalbetro.fourguest2.adapter.ImagesAdapter
import com.dalbetro.fourguest2.interfaces.TransitionListener

/**
 * Extra that tells ProposalDetailActivity it opens with a shared-element transition, so its list
 * is built once the transition ends.
 */
const val TRANSITION_ANIM = "TRANSITION_ANIM"

/**
 * Images full screen, opened at the one tapped.
 */
class ImagesActivity : AppCompatActivity(), TransitionListener {

    /**
     * Builds a full-screen black pager with no layout file; the images come only from the intent
     * extras.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives an empty list, so the pager shows no pages instead of failing.
        val imagesRef = intent.getStringArrayListExtra("extra_images_refs").orEmpty().map { Uri.parse(it) }
        val pager = ViewPager(this)
        pager.setBackgroundColor(Color.BLACK)
        // No transition name for the first page. This activity takes the load callback and ignores
        // it.
        pager.adapter = ImagesAdapter(imagesRef, true, null, this)
        // Set after the adapter, which it needs. Without the extra the first image shows.
        pager.currentItem = intent.getIntExtra("extra_initial_position", 0)
        setContentView(pager)
    }

    // Opened without a shared-element transition: no transition waits for the first image
    override fun onLoadFinish() {}
}
