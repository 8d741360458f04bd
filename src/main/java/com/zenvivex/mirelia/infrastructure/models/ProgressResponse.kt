/*
 * Response body holding one Progress record read from the key "progress".
 */
package com.zenvivex.mirelia.infrastructure.models

import com.google.gson.annotations.SerializedName

class ProgressResponse : RemoteResponse() {

    @SerializedName("progress")
    var progress: Progress? = null
        private set

    companion object {
        private const val serialVersionUID = 823311295326277925L
    }

}
