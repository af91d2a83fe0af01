/*
 * Shows each attachment as a Material chip labelled with its name, built in code without a layout.
 * A tapped attachment goes to the AttachmentListener given to setAttachmentListener; until one is
 * set, taps do nothing.
 */
package com.dalbetro.fourguest2.adapter.travel

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.dalbetro.fourguest2.interfaces.AttachmentListener
import com.dalbetro.fourguest2.models.Attachment

/**
 * One chip per attachment, with its name.
 */
class AttachmentsAdapter(private val attachments: List<Attachment>) : RecyclerView.Adapter<AttachmentsAdapter.ViewHolder>() {

    private var attachmentListener: AttachmentListener? = null

    fun setAttachmentListener(listener: AttachmentListener) {
        attachmentListener = listener
    }

    override fun getItemCount() = attachments.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(Chip(parent.context))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val attachment = attachments[position]
        holder.chip.text = attachment.name
        // The listener is read at tap time, so one set after binding still receives taps.
        holder.chip.setOnClickListener { attachmentListener?.attachmentSelected(attachment) }
    }

    class ViewHolder(val chip: Chip) : RecyclerView.ViewHolder(chip)
}
