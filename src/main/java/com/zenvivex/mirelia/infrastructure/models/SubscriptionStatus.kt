package com.zenvivex.mirelia.infrastructure.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Holds whether a subscription is active and its end value. A missing key leaves false and 0, so
 * the status reads as inactive.
 */
class SubscriptionStatus : Serializable {

  @SerializedName("active")
  var isActive: Boolean = false
    private set

  @SerializedName("end")
  var end: Long = 0
    private set

  companion object {
    private const val serialVersionUID = 2502529217184580242L
  }
}
