package com.zenvivex.mirelia.infrastructure.models

import com.google.gson.annotations.SerializedName

/**
 * Adds the Author list found under the JSON key "authors" to the response envelope.
 */
class SearchAuthorsResponse : RemoteResponse() {
  @SerializedName("authors")
  var authors: List<Author>? = null
    private set

  companion object {
    private const val serialVersionUID = 2753817989841777237L
  }
}
