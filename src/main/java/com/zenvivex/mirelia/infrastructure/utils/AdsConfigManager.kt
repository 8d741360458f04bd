/*
 * Holds an ads flag that starts true and is replaced by the server's enabled value once the
 * launched config request returns.
 */
package com.zenvivex.mirelia.infrastructure.utils

import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AdsConfigManager(apiInterface: ApiInterface, coroutineScope: CoroutineScope) {

  var adsEnabled = true
    private set

  init {
    coroutineScope.launch {
      val response = apiInterface.getAdsConfig().getOrNull()

      // A failed request leaves ads on, and readers see true until the launch completes.
      adsEnabled = if (response == null) {
        true
      } else {
        response.enabled
      }
    }
  }
}
