package com.zenvivex.mirelia.infrastructure.models

import com.google.gson.annotations.SerializedName

/**
 * Adds the list of Subscription products found under "subscriptions" to the response envelope.
 */
class SubscriptionsResponse : RemoteResponse() {
  @SerializedName("subscriptions")
  var subscriptions: List<Subscription>? = null
    private set

  companion object {
    private const val serialVersionUID = -8053084812501234735L
  }
}
