/*
 * Callback for a tapped attachment; ServiceActivity opens it with ACTION_VIEW.
 */
package com.dalbetro.fourguest2.interfaces

import com.dalbetro.fourguest2.models.Attachment

interface AttachmentListener {
    fun attachmentSelected(attachment: Attachment)
}
