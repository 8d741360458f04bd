package com.zenvivex.mirelia.infrastructure.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Serves as the base envelope that most response classes here extend. Gson fills a success flag, a
 * message, an ad token and paging data. A missing "success" key leaves the flag false, so the
 * response reads as a failure.
 */
open class RemoteResponse : Serializable {
  @SerializedName("success")
  var success: Boolean = false
    private set

  @SerializedName("message")
  var message: String? = null
    private set

  @SerializedName("ad_token")
  var adToken: String? = null
    private set

  @SerializedName("paging")
  var paging: Paging? = null
    private set

  companion object {
    private const val serialVersionUID = -6331470117782431611L
  }
}
