package com.zenvivex.mirelia.infrastructure.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Fields not in the JSON keep their defaults. trialUsed is then false and the product id is
 * null.
 */
class SubscriptionInfo : Serializable {
  @SerializedName("current_subscription_product_id")
  var currentSubscriptionProductId: String? = null
    private set

  @SerializedName("next_subscription_product_id")
  private val nextSubscriptionProductId: String? = null

  @SerializedName("auto_renewing")
  private val autoRenewing = false

  @SerializedName("trial_used")
  var trialUsed = false
    private set

  companion object {
    private const val serialVersionUID = -2179628812436489939L
  }
}
