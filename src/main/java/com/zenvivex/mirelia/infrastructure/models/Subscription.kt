package com.zenvivex.mirelia.infrastructure.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Describes one subscription product that Gson reads from JSON: ids, a name, a period and trial
 * period, a default flag and a site URL.
 */
class Subscription : Serializable {
  @SerializedName("id")
  private val id = 0

  /**
   * Gson bypasses lateinit. If "product_id" is missing or null, the field stays null, and reading
   * productId throws UninitializedPropertyAccessException.
   */
  @SerializedName("product_id")
  lateinit var productId: String
    private set

  @SerializedName("name")
  var name: String? = null
    private set

  @SerializedName("bonus_days")
  private val bonusDays = 0

  @SerializedName("period")
  var period = 0
    private set

  @SerializedName("trial_period")
  var trialPeriod = 0
    private set

  @SerializedName("default_subscription")
  var isDefault = false
    private set

  @SerializedName("site_url")
  var siteUrl: String? = null
    private set

  companion object {
    private const val serialVersionUID = 3755544133458324900L
  }
}
