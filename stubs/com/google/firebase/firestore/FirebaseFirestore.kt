// Stand-in for Cloud Firestore, which is not served here: an in-memory store of documents with
// only the members this app calls. What set() writes, get() reads back; a Date comes back as a
// Timestamp, as Firestore stores it.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import java.util.Date
import java.util.UUID

class FirebaseFirestore private constructor() {

    // Documents by path, "collection/id"
    internal val documents = mutableMapOf<String, Map<String, Any?>>()

    fun collection(path: String) = CollectionReference(this, path)

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance() = instance
    }
}

class CollectionReference internal constructor(private val firestore: FirebaseFirestore, val path: String) {

    fun document() = document(UUID.randomUUID().toString().replace("-", "").take(20))

    fun document(id: String) = DocumentReference(firestore, "$path/$id", id)
}

class DocumentReference internal constructor(private val firestore: FirebaseFirestore, val path: String, val id: String) {

    /**
     * Complete at once here. Real Firestore's task finishes later, so its result may not be ready
     * yet.
     */
    fun get(): Task<DocumentSnapshot> = Tasks.forResult(DocumentSnapshot(id, firestore.documents[path]))

    fun set(data: Map<String, Any?>): Task<Void> {
        firestore.documents[path] = data.mapValues { (_, value) -> if (value is Date) Timestamp(value) else value }
        return Tasks.forResult(null)
    }
}

class DocumentSnapshot internal constructor(val id: String, private val data: Map<String, Any?>?) {

    fun exists() = data != null

    fun get(field: String) = data?.get(field)
}
