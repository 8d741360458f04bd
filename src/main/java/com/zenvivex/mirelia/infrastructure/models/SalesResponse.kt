package com.zenvivex.mirelia.infrastructure.models

import com.google.gson.annotations.SerializedName

/**
 * Adds the Book list found under the JSON key "sales" to the response envelope.
 */
class SalesResponse : RemoteResponse() {
  @SerializedName("sales")
  var sales: List<Book>? = null
    private set

  companion object {
    private const val serialVersionUID = -2157230592054229305L
  }
}
