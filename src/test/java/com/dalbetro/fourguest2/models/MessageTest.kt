/*
 * Checks Message against the Firestore and Auth singletons. data() writes four fields that
 * newInstance reads back, and a missing document, senderId or time gives null. Sending needs a
 * signed-in user, and the uploading and multimedia flags depend on text and attachment paths.
 */
package com.dalbetro.fourguest2.models

import com.dalbetro.fourguest2.parcelled
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class MessageTest {

    private val message = Message("m1", "Ciao", "u1", Date(1_777_600_000_000), "Anna", null, null)

    /**
     * Writes data under messages/id when given, then reads it back; get().result works because the
     * returned Task is already complete.
     */
    private fun read(id: String, data: Map<String, Any?>?) = FirebaseFirestore.getInstance().collection("messages").document(id).run {
        data?.let { set(it) }
        Message.newInstance(get().result!!)
    }

    @Test
    fun newInstanceReadsWhatDataWrote() {
        // The id is not a field; newInstance takes it from the document id.
        assertEquals(setOf("text", "senderId", "time", "senderName"), message.data().keys)
        // time is stored as a Timestamp, so equality requires newInstance to turn it back into the
        // same Date.
        assertEquals(message, read("m1", message.data()))
        assertNull(read("absent", null))
        assertNull(read("noSender", message.data() - "senderId"))
        assertNull(read("noTime", message.data() - "time"))
    }

    @Test
    fun newInstanceToSendNeedsASignedInUser() {
        // currentUser lives on a shared singleton, so the test resets it to null at its end as
        // well.
        FirebaseAuth.getInstance().currentUser = null
        assertNull(Message.newInstance("m2", "Ciao"))
        FirebaseAuth.getInstance().currentUser = FirebaseUser("u2", "Marco")
        val sent = Message.newInstance("m2", "Ciao")!!
        assertEquals(listOf("u2", "Marco", "Ciao"), listOf(sent.senderId, sent.senderName, sent.text))
        FirebaseAuth.getInstance().currentUser = null
    }

    @Test
    fun attachmentStateAndParcel() {
        assertFalse(message.isUploading || message.isMultimedia)
        // Null text with no attachment paths counts as uploading.
        val uploading = message.copy(text = null)
        assertTrue(uploading.isUploading && !uploading.isMultimedia)
        // Setting both attachment paths makes the message multimedia and no longer uploading.
        val multimedia = uploading.copy(attachmentPath = "chats/a.jpg", attachmentThumbnailPath = "chats/a_thumb.jpg")
        assertTrue(multimedia.isMultimedia && !multimedia.isUploading)
        assertEquals(multimedia, parcelled({ multimedia.writeToParcel(it, 0) }, Message.CREATOR))
    }
}
