/*
 * Response body holding a list of Progress records read from the key "progresses".
 */
package com.zenvivex.mirelia.infrastructure.models

import com.google.gson.annotations.SerializedName

class ProgressesResponse : RemoteResponse() {

    @SerializedName("progresses")
    var progresses: List<Progress>? = null
        private set

    companion object {
        private const val serialVersionUID = 3755048631595965275L
    }

}
