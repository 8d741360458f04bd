/*
 * Listening progress for one product, holding the product id, a progress value and a timestamp.
 * Instances come from Gson or from the constructors, and setters exist only for productId and
 * progress.
 */
package com.zenvivex.mirelia.infrastructure.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Progress : Serializable {

    @SerializedName("product_id")
    var productId: Int = 0
        private set

    @SerializedName("progress")
    var progress: Double = 0.toDouble()
        private set

    @SerializedName("timestamp")
    var timestamp: Long = 0
        private set

    /**
     * No-argument constructor that leaves all three fields at zero.
     */
    constructor() : super() {}

    /**
     * Every parameter has a default. Because a zero-argument call would clash with the explicit
     * no-argument constructor, callers pass at least one argument here.
     */
    constructor(productId: Int = 0, progress: Double = 0.toDouble(), timestamp: Long = 0) : super() {
        this.productId = productId
        this.progress = progress
        this.timestamp = timestamp
    }

    fun setProductId(productId: Int) {
        this.productId = productId
    }

    fun setProgress(progress: Double) {
        this.progress = progress
    }

    companion object {
        private const val serialVersionUID = -1011262999327446828L
    }
}
