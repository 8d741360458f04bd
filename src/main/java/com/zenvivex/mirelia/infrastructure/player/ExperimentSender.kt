/*
 * Reports an experiment group for the account through apiInterface and records the experiment id
 * in prefUtils.
 */
package com.zenvivex.mirelia.infrastructure.player

import com.zenvivex.mirelia.infrastructure.models.FirebaseExperiment

suspend fun MediaPlaybackController.sendExperiment(experimentId: String, groupName: String): kotlin.Unit {
    val controller: MediaPlaybackController = this
    controller.apiInterface.markExperimentAccount(
        FirebaseExperiment(experimentId, groupName)
    ).onSuccess { response ->
        if (response.isSuccessful()) {
            // On a failed call or an unsuccessful response nothing is saved.
            controller.prefUtils.saveSentExperiment(experimentId)
        }
    }
}
