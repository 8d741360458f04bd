package com.zenvivex.mirelia.infrastructure.models

import com.google.gson.annotations.SerializedName

/**
 * Adds the subscription status, subscription info and merchant id to the response envelope. Each
 * one is null when its key is absent, so callers must check for null before use.
 */
class SubscriptionStatusResponse : RemoteResponse() {
  @SerializedName("subscription_status")
  var subscriptionStatus: SubscriptionStatus? = null
    private set

  @SerializedName("show_subs")
  private val showSubs: Boolean = false

  @SerializedName("subscription_info")
  var subscriptionInfo: SubscriptionInfo? = null
    private set

  @SerializedName("merchant_id")
  var merchantId: String? = null
    private set

  companion object {
    private const val serialVersionUID = -4347032835440700051L
  }
}
