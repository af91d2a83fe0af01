package com.dalbetro.fourguest2.models

import android.os.Parcel
import android.os.Parcelable

import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot

import java.util.Date

/**
 * Single chat message.
 *
 * @property id Message identifier.
 * @property text Plain text sent, if not multimedia message.
 * @property time The time when message was sent.
 * @property attachmentPath Location in Firebase Storage where attachment was uploaded to.
 * @property attachmentThumbnailPath Location in Firebase Storage where attachment thumbnail was uploaded to.
 * @property isUploading True, if attachment is being uploading to Firebase Storage.
 * @property isMultimedia True, if this message contains attachment.
 */
data class Message(
    var id: String,
    var text: String?,
    var senderId: String,
    var time: Date,
    var senderName: String?,
    var attachmentPath: String?,
    var attachmentThumbnailPath: String?
) : Parcelable {

    companion object {
        /**
         * Creates message instance from snapshot of Firestore document.
         */
        fun newInstance(snap: DocumentSnapshot): Message? {
            // A deleted or absent document gives null rather than a message with empty fields.
            if (!snap.exists()) {
                return null
            }

            // senderId and time are required, and either missing returns null; the other fields
            // may be absent.
            return Message(
                id = snap.id,
                text = snap.get("text") as? String,
                senderId = snap.get("senderId") as? String ?: return null,
                time = (snap.get("time") as? Timestamp)?.toDate() ?: return null,
                senderName = snap.get("senderName") as? String,
                attachmentPath = snap.get("attachmentPath") as? String,
                attachmentThumbnailPath = snap.get("attachmentThumbnailPath") as? String
            )
        }

        /**
         * Creates an instance to be sent.
         */
        fun newInstance(id: String, text: String?): Message? {
            return Message(
                id,
                text,
                FirebaseAuth.getInstance().uid ?: return null,
                Date(),
                FirebaseAuth.getInstance().currentUser?.displayName,
                null,
                null
            )
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<Message> {
            // Read order must match writeToParcel exactly; id and senderId were written non-null,
            // so the non-null assertions hold for parcels this class wrote.
            override fun createFromParcel(parcel: Parcel) = Message(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readSerializable() as Date,
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<Message>(size)
        }
    }

    /**
     * A message with neither text nor thumbnail is treated as an attachment still in flight.
     */
    val isUploading: Boolean = text == null && attachmentThumbnailPath == null

    val isMultimedia: Boolean = attachmentThumbnailPath != null

    /**
     * Data to upload to Firestore.
     */
    fun data() = mutableMapOf<String, Any?>().apply {
        // Attachment paths are left out of the upload map, so they must be written to the document
        // separately.
        put("text", text)
        put("senderId", senderId)
        // Firestore stores a Date as a Timestamp, which newInstance(snap) reads back.
        put("time", time)
        put("senderName", senderName)
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(text)
        parcel.writeString(senderId)
        parcel.writeSerializable(time)
        parcel.writeString(senderName)
        parcel.writeString(attachmentPath)
        parcel.writeString(attachmentThumbnailPath)
    }
}
