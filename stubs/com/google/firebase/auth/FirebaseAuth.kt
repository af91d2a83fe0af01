// Stand-in for Firebase Auth, the sign-in service, which is not served here. Nobody is signed in
// until a caller sets currentUser.
package com.google.firebase.auth

class FirebaseAuth private constructor() {

    /**
     * Settable here, unlike Firebase.
     */
    var currentUser: FirebaseUser? = null

    val uid: String?
        get() = currentUser?.uid

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance() = instance
    }
}

class FirebaseUser(val uid: String, val displayName: String?)
