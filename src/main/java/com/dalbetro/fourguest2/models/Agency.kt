package com.dalbetro.fourguest2.models

import com.google.firebase.firestore.DocumentSnapshot

data class Agency(var title: String?) {

    /**
     * A missing or non-string title gives an Agency with a null title.
     */
    companion object {
        /**
         * Creates an agency from its document in "agencies".
         */
        fun newInstance(snap: DocumentSnapshot) = Agency(snap.get("title") as? String)
    }
}
