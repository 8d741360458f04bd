/*
 * Response body with a media url, optional alternative urls and an expiry in seconds. The expiry
 * is private and has no getter.
 */
package com.zenvivex.mirelia.infrastructure.models

import com.google.gson.annotations.SerializedName

class MediaUrlResponse : RemoteResponse() {

    @SerializedName("expire_sec")
    private var expireSec: Int = 0

    @SerializedName("url")
    var url: String? = null
        private set

    @SerializedName("alternative_urls")
    var alternativeUrls: List<String>? = null
        private set

    companion object {
        private const val serialVersionUID = -8828512702152318893L
    }

}
