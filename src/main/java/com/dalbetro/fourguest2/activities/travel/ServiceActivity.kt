/*
 * Shows one service as a vertical list. The service arrives parcelled in the launching intent,
 * ServiceAdapter builds the rows, and attachment taps come back here to be opened by another app.
 */
package com.dalbetro.fourguest2.activities.travel

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalbetro.fourguest2.adapter.travel.ServiceAdapter
import com.dalbetro.fourguest2.interfaces.AttachmentListener
import com.dalbetro.fourguest2.models.Attachment
import com.dalbetro.fourguest2.models.KService

const val SERVICE_EXTRA = "SERVICE_EXTRA"

/**
 * Detail of the service in [SERVICE_EXTRA]: attachments, dates, texts and map.
 */
class ServiceActivity : AppCompatActivity(), AttachmentListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the extra nothing is set: there is no title and no content view.
        intent.getParcelableExtra<KService>(SERVICE_EXTRA)?.let { service ->
            title = service.name
            setContentView(RecyclerView(this).apply {
                layoutManager = LinearLayoutManager(this@ServiceActivity)
                adapter = ServiceAdapter(service, this@ServiceActivity, this@ServiceActivity)
            })
        }
    }

    override fun attachmentSelected(attachment: Attachment) {
        // The path is parsed as a URI and handed to whatever app handles ACTION_VIEW for it.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(attachment.path)))
    }
}
