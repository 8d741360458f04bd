/*
 * Forwards login-state changes to PromoManager: true refreshes offers from the API, and false
 * clears the cached list.
 */
package com.zenvivex.mirelia.infrastructure.utils

import kotlinx.coroutines.flow.FlowCollector

internal class SubscriptionCollector(
	private val promoManager: PromoManager,
) : FlowCollector<Boolean> {
	override suspend fun emit(value: Boolean) {
		if (value) {
			promoManager.refreshSubscriptions()
		} else {
			promoManager.clearSubscriptions()
		}
	}
}
