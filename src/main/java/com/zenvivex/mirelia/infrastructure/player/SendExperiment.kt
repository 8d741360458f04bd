/*
 * Posts an experiment record to the API and marks that experiment as shown in preferences only
 * when the response is successful.
 */
package com.zenvivex.mirelia.infrastructure.player

import com.zenvivex.mirelia.infrastructure.models.FirebaseExperiment

internal suspend fun sendExperiment(session: PlayerMediaSession, name: String, data: String) {
    val experiment = FirebaseExperiment(name, data)
    session.apiInterface.postExperiment(experiment).onSuccess {
        if (it.isSuccessful()) {
            session.prefUtils.markExperimentShown(name)
        }
    }
}
