/*
 * Keeps the current list of promotional subscription offers in step with the user's login state
 * and limits how often a promo may be shown. On construction it collects user.loggedInStateFlow on
 * an IO scope through SubscriptionCollector, which refreshes the list from the API on login and
 * clears it on logout. The book-completion call also replaces the list. Dismissed offers and the
 * last show time live in PreferenceStore, and getAvailableSubscriptions filters dismissed offers
 * out.
 */
package com.zenvivex.mirelia.infrastructure.utils

import clock.Clock
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.models.PromoSubscription
import com.zenvivex.mirelia.infrastructure.models.PromoSubscriptionsResponse
import com.zenvivex.mirelia.infrastructure.models.User
import com.zenvivex.mirelia.infrastructure.storage.PreferenceStore
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class PromoManager(
	private val storage: PreferenceStore,
	private val user: User,
	private val api: ApiInterface,
	private val clock: Clock,
	private val trackingUtils: TrackingUtils,
) {
	private val scope = CoroutineScope(Dispatchers.IO)

	/**
	 * Null means nothing is loaded yet or the list was cleared on logout; a successful response
	 * without a list keeps the previous value.
	 */
	private var _subscriptions: List<PromoSubscription>? = null
	val subscriptions: List<PromoSubscription>?
		get() = _subscriptions

	init {
		scope.launch {
			user.loggedInStateFlow.collect(SubscriptionCollector(this@PromoManager))
		}
	}

	/**
	 * Blocks the calling thread until the IO-dispatched read finishes, so callers get a plain
	 * value.
	 */
	private fun getLastPromoShowTime(): Long = runBlocking(scope.coroutineContext) {
		storage.getLongOrZero(KEY_LAST_PROMO_SHOW_TIME)
	}

	// Rejected offers are stored as flags keyed by their offer id.
	private fun isDismissed(subscription: PromoSubscription): Boolean {
		// Offers without an id can never be dismissed, so they stay available.
		val uniqueOfferId = subscription.uniqueOfferId ?: return false
		return runBlocking(scope.coroutineContext) {
			storage.getBoolean(uniqueOfferId, false)
		}
	}

	private fun saveLastPromoShowTime(time: Long) {
		runBlocking(scope.coroutineContext) {
			storage.putLong(KEY_LAST_PROMO_SHOW_TIME, time)
		}
	}

	/**
	 * A failed result or one with no offer list leaves the cached list unchanged, and the result
	 * is returned to the caller either way.
	 */
	suspend fun fetchPromoSubscriptions(bookId: Int): Result<PromoSubscriptionsResponse> {
		val result = api.markBookCompleted(bookId)
		if (result.isSuccess) {
			result.getOrNull()?.promoSubscriptions?.let { _subscriptions = it }
		}
		return result
	}

	fun getAvailableSubscriptions(): List<PromoSubscription>? =
		_subscriptions?.filter { !isDismissed(it) }

	/**
	 * Returns the first non-dismissed offer with a yearly period, or null when no list is loaded.
	 */
	fun findYearlySubscription(): PromoSubscription? =
		getAvailableSubscriptions()?.firstOrNull {
			it.displayConfig?.getPeriod() == PromoSubscription.DisplayConfig.Period.YEAR
		}

	suspend fun refreshSubscriptions() {
		// Logged-out users make no network call.
		if (!user.checkIsLoggedIn) return
		val result = api.getPromoSubscriptions()
		if (result.isSuccess) {
			result.getOrNull()?.promoSubscriptions?.let { _subscriptions = it }
		}
	}

	fun recordPromoShown() {
		saveLastPromoShowTime(clock.currentTimeMillis())
	}

	fun rejectSubscription(subscription: PromoSubscription, source: String?) {
		val uniqueOfferId = subscription.uniqueOfferId ?: return

		// The flag is written on the scope without waiting, and the rejection is logged straight
		// away.
		scope.launch {
			storage.putBoolean(uniqueOfferId, true)
		}

		trackingUtils.logPromo("Reject", uniqueOfferId, source)
	}

	fun clearSubscriptions() {
		_subscriptions = null
	}

	/**
	 * For example, a last show at 1,000,000 ms allows the next promo only once the clock passes
	 * 87,400,000 ms, because one day is 86,400,000 ms and the check is strictly greater.
	 */
	fun shouldShowPromo(): Boolean =
		clock.currentTimeMillis() > getLastPromoShowTime() + TimeUnit.DAYS.toMillis(1L)

	companion object {
		private const val KEY_LAST_PROMO_SHOW_TIME = "last_promo_show_timestamp"
	}
}
