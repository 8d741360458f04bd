/*
 * Adds a list of promo offers to the common response envelope, read from the JSON key "list".
 */
package com.zenvivex.mirelia.infrastructure.models

import com.google.gson.annotations.SerializedName

class PromoSubscriptionsResponse : RemoteResponse() {
  @SerializedName("list")
  var promoSubscriptions: List<PromoSubscription>? = null
    private set

  companion object {
    private const val serialVersionUID = -6927572212614771226L
  }
}
