package com.zenvivex.mirelia.infrastructure.models

import com.google.gson.annotations.SerializedName

/**
 * Adds account fields to the response envelope. The token, merchant id and site-account flag have
 * getters, while username and password sit in private fields.
 */
class UserResponse : RemoteResponse() {
  @SerializedName("username")
  private val username: String? = null

  @SerializedName("password")
  private val password: String? = null

  @SerializedName("token")
  var token: String? = null
    private set

  @SerializedName("merchant_id")
  var merchantId: String? = null
    private set

  @SerializedName("site_account")
  var isSiteAccount = false
    private set

  companion object {
    private const val serialVersionUID = -910113388982337391L
  }
}
