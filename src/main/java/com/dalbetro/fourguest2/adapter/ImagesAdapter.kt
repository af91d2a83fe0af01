/*
 * Builds one ViewPager page per image URI, each an ImageView that Glide fills, and gives the first
 * page the shared-element transition name. Glide's request listener reports the first finished
 * load, success or failure, once to the TransitionListener. Taps on any page go to the optional
 * ImageListener with that page's position.
 */
package com.dalbetro.fourguest2.adapter

import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dalbetro.fourguest2.GlideApp
import com.dalbetro.fourguest2.interfaces.ImageListener
import com.dalbetro.fourguest2.interfaces.TransitionListener

/**
 * One page per image.
 *
 * @param fullScreen True shows each whole image, false lets it fill the page.
 * @param id Transition name of the first page, the shared element.
 */
class ImagesAdapter(
    private val imagesRef: List<Uri>,
    private val fullScreen: Boolean,
    private val id: String?,
    private val transitionListener: TransitionListener
) : PagerAdapter() {

    private var listener: ImageListener? = null
    /**
     * Set by the first finished load, so later loads, including those of pages built again after
     * paging, never call the TransitionListener again.
     */
    private var loadFinished = false

    fun setListener(listener: ImageListener) {
        this.listener = listener
    }

    override fun getCount() = imagesRef.size

    /**
     * Each page's key object is its own view, since instantiateItem returns it.
     */
    override fun isViewFromObject(view: View, obj: Any) = view == obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val image = ImageView(container.context).apply {
            scaleType = if (fullScreen) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
            // Until a listener is set, taps do nothing.
            setOnClickListener { listener?.imageSelected(position) }
        }
        if (position == 0)
            ViewCompat.setTransitionName(image, id)
        GlideApp.with(image).load(imagesRef[position]).listener(object : RequestListener<Drawable> {
            // Both outcomes count as the end of a load, so a failed image still releases the
            // waiting transition.
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean) = loadFinished()

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean) = loadFinished()
        }).into(image)
        container.addView(image)
        return image
    }

    // The first load that ends, with the image or without it, lets the postponed transition start
    private fun loadFinished(): Boolean {
        if (!loadFinished) {
            loadFinished = true
            transitionListener.onLoadFinish()
        }
        // Returning false leaves Glide to put the image or the error on the target itself.
        return false
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
}
