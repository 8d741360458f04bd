/*
 * Immutable pair of experiment id and group that Gson maps from "experiment_id" and "group". The
 * field target puts the annotations on the backing fields that Gson reads.
 */
package com.zenvivex.mirelia.infrastructure.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class FirebaseExperiment(
    @field:SerializedName("experiment_id")
    private val experimentId: String?,

    @field:SerializedName("group")
    private val group: String?
) : Serializable {
    companion object {
        private const val serialVersionUID = -9012585955948118139L
    }
}
