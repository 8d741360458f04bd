package com.google.firebase.sessions

import com.google.firebase.Firebase
import com.google.firebase.app

/** Sends session events to be logged. */
internal interface SessionFirelogPublisher {
  /** Publishes the given session event. */
  fun a(sessionEvent: y_2)

  companion object {
    /** Returns the instance registered with the default Firebase app. */
    fun a(): SessionFirelogPublisher {
      // Looks up the component registered on the default Firebase app.
      return Firebase.app[SessionFirelogPublisher::class.java]
    }
  }
}
