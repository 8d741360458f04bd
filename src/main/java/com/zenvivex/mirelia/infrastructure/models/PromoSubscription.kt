/*
 * Models a promotional subscription offer that Gson reads from JSON: an offer id, an expiry value,
 * a target URL and a nested DisplayConfig holding the term and prices. DisplayConfig turns those
 * raw values into a discount percent and a Period. toJson and fromJson use the same SerializedName
 * keys, so one's output can be read back by the other. The setters are private, and Gson writes
 * the fields by reflection.
 */
package com.zenvivex.mirelia.infrastructure.models

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PromoSubscription : Serializable {
  @SerializedName("unique_offer_id")
  var uniqueOfferId: String? = null
    private set

  @SerializedName("valid_to")
  var validTo: Long = 0
    private set

  @SerializedName("display_config")
  var displayConfig: DisplayConfig? = null
    private set

  @SerializedName("pre_paid_subscription")
  private val prePaidSubscription: Long = 0

  @SerializedName("target_url")
  var targetUrl: String? = null
    private set

  class DisplayConfig : Serializable {
    @SerializedName("term")
    var term: String? = null
      private set

    @SerializedName("term_count")
    var termCount = 0
      private set

    @SerializedName("promo_term_price")
    var promoTermPrice = 0.0
      private set

    @SerializedName("regular_term_price")
    var regularTermPrice = 0.0
      private set

    /**
     * Rounds the saving against the regular price with Math.rint, where halves go to the even
     * number. For example, promo 4.99 and regular 9.99 give 100 × 0.5005 = 50.05, which becomes
     * 50.
     */
    fun getDiscountPercent(): Int {
      return Math.rint(100.0 * (1.0 - promoTermPrice.toDouble() / regularTermPrice)).toInt()
    }

    /**
     * Matching is exact and case-sensitive. The JSON "THREE_MONTH" maps to THREE_MONTHS, and a
     * null or unknown term gives null.
     */
    fun getPeriod(): Period? {
      return when (term) {
        "WEEK" -> {
          Period.WEEK
        }
        "MONTH" -> {
          Period.MONTH
        }
        "THREE_MONTH" -> {
          Period.THREE_MONTHS
        }
        "YEAR" -> {
          Period.YEAR
        }
        else -> null
      }
    }

    enum class Period {
      YEAR, THREE_MONTHS, MONTH, WEEK
    }

    companion object {
      private const val serialVersionUID = -8985058589963423015L
    }
  }

  fun toJson(): String {
    val gson = Gson()
    return gson.toJson(this)
  }

  companion object {
    private const val serialVersionUID = 2905759996346542551L
    /**
     * Any failure in parsing, including malformed JSON, is caught and becomes null instead of an
     * exception.
     */
    fun fromJson(json: String): PromoSubscription? {
      return try {
        val gson = Gson()
        gson.fromJson(json, PromoSubscription::class.java)
      } catch (t: Throwable) {
        null
      }
    }
  }
}
