/*
 * Gson-mapped model with one ads switch that stays true when the JSON omits "enabled".
 */
package com.zenvivex.mirelia.infrastructure.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AdsConfigResponse : Serializable {
    @SerializedName("enabled")
    var enabled = true
        private set

    companion object {
        private const val serialVersionUID = -5448595573246046655L
    }
}
