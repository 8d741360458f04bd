/*
 * Holds a role name and abbreviation. Only abbr has a public getter, and either one stays null
 * when its key is missing.
 */
package com.zenvivex.mirelia.infrastructure.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Role : Serializable {
  @SerializedName("name")
  private val name: String? = null

  @SerializedName("abbr")
  var abbr: String? = null
    private set

  companion object {
    private const val serialVersionUID = -8615614812971820022L
  }
}
