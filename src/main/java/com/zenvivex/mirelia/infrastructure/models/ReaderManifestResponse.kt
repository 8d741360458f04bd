package com.zenvivex.mirelia.infrastructure.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Holds a version, a bundle string and a time value read by Gson. It does not extend
 * RemoteResponse, so it has no success flag or message.
 */
class ReaderManifestResponse : Serializable {

  @SerializedName("version")
  var version: String? = null
    private set

  @SerializedName("bundle")
  var bundle: String? = null
    private set

  @SerializedName("time")
  private val time: Long = 0

  companion object {
    private const val serialVersionUID = -2599895739402337239L
  }
}
