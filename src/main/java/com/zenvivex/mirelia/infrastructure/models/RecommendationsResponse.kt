package com.zenvivex.mirelia.infrastructure.models

import com.google.gson.annotations.SerializedName

/**
 * Extends BooksResponse with a title read from the JSON key "title".
 */
class RecommendationsResponse : BooksResponse() {

  @SerializedName("title")
  private val title: String? = null

  companion object {
    private const val serialVersionUID = 9021678528067901833L
  }
}
