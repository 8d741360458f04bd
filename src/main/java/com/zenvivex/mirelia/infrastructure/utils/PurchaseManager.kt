package com.zenvivex.mirelia.infrastructure.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.models.Subscription
import com.zenvivex.mirelia.infrastructure.models.User
import java.util.Currency
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Google Play purchases of subscriptions and books. A purchase gives nothing by itself: its receipt
 * goes to the server (User.submitPurchases), which alone grants paid access. Prices stay unknown
 * (null) until Play answers with the product details.
 */
class PurchaseManager(
    private val user: User,
    private val context: Context,
    private val trackingUtils: TrackingUtils,
) : PurchasesUpdatedListener {

    /** Called when a launched purchase flow ends; the flow's caller decides what it means. */
    fun interface PurchaseCallback {
        fun onResult()
    }

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build()
    private val productDetails = HashMap<String, ProductDetails>()
    private val ownedPurchases = ArrayList<Purchase>()
    private var pendingCallback: PurchaseCallback? = null

    /** The plans the server offers; setting them asks Play for their prices. */
    var subscriptions: List<Subscription> = emptyList()
        set(value) {
            field = value
            connect()
        }

    /** The one-day plan: the shortest offered. */
    val oneDaySubscription: Subscription?
        get() = subscriptions.firstOrNull { it.period == 1 }

    /** The plan that starts with a free trial. */
    val activeSubscription: Subscription?
        get() = subscriptions.firstOrNull { it.trialPeriod > 0 }

    val currentSubscription: Subscription?
        get() = activeSubscription ?: defaultSubscription

    val subscription: Subscription?
        get() = oneDaySubscription

    val defaultSubscription: Subscription?
        get() = subscriptions.firstOrNull { it.isDefault }

    /** The one-day plan, bought as an in-app product. */
    val lifetimeSubscription: Subscription?
        get() = oneDaySubscription

    private fun connect() {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    LogUtils.logInfo(this@PurchaseManager, "Billing unavailable: ${billingResult.debugMessage}")
                    return
                }
                loadProductDetails()
                loadPurchases(false)
            }

            override fun onBillingServiceDisconnected() {
            }
        })
    }

    private fun loadProductDetails() {
        val products = subscriptions.map {
            val type = if (it == lifetimeSubscription) BillingClient.ProductType.INAPP else BillingClient.ProductType.SUBS
            QueryProductDetailsParams.Product.newBuilder().setProductId(it.productId).setProductType(type).build()
        }
        queryProductDetails(products)
    }

    /** Asks Play for the price of the book on screen, so that its purchase offer can show it. */
    fun updateBook(book: Book) = queryProductDetails(listOf(QueryProductDetailsParams.Product.newBuilder()
        .setProductId(getSkuForBook(book)).setProductType(BillingClient.ProductType.INAPP).build()))

    private fun queryProductDetails(products: List<QueryProductDetailsParams.Product>) {
        if (products.isEmpty()) return
        val params = QueryProductDetailsParams.newBuilder().setProductList(products).build()
        billingClient.queryProductDetailsAsync(params) { result, list ->
            if (result.responseCode != BillingClient.BillingResponseCode.OK) return@queryProductDetailsAsync
            synchronized(productDetails) { list.forEach { productDetails[it.productId] = it } }
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("skus_loaded"))
        }
    }

    /** Reads what Play says this account owns; with [send], its receipts go to the server. */
    private fun loadPurchases(send: Boolean) {
        for (type in listOf(BillingClient.ProductType.SUBS, BillingClient.ProductType.INAPP)) {
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build()) { result, list ->
                if (result.responseCode != BillingClient.BillingResponseCode.OK) return@queryPurchasesAsync
                val bought = list.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                synchronized(ownedPurchases) {
                    ownedPurchases.removeAll { p -> bought.any { it.originalJson == p.originalJson } }
                    ownedPurchases.addAll(bought)
                }
                if (send) submit(bought)
            }
        }
    }

    /** Asks Play again for what this account owns, and sends those receipts to the server. */
    fun restoreSubscriptions() {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) return
                loadPurchases(true)
            }

            override fun onBillingServiceDisconnected() {
            }
        })
    }

    /** The receipts of what Play says this account owns, as the server takes them. */
    fun getSubscriptionRequests(): List<ApiInterface.BuySubscriptionRequest> =
        synchronized(ownedPurchases) { ownedPurchases.map { ApiInterface.BuySubscriptionRequest(it.originalJson, it.signature) } }

    private fun submit(purchases: List<Purchase>) {
        if (purchases.isEmpty()) return
        scope.launch {
            user.submitPurchases(
                purchases.flatMap { it.products },
                purchases.map { it.originalJson },
                purchases.map { it.signature },
            )
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        val callback = pendingCallback
        pendingCallback = null
        val bought = purchases?.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }.orEmpty()
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK || bought.isEmpty()) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("purchase_cancelled"))
            return
        }
        synchronized(ownedPurchases) { ownedPurchases.addAll(bought) }
        submit(bought)
        callback?.onResult()
    }

    fun launchPurchaseFlow(sku: String, type: String, activity: Activity, source: String, callback: PurchaseCallback?) {
        purchase(sku, type, activity, source, callback)
    }

    /**
     * Starts Play's purchase screen for [sku]. Without its product details (Play unreachable or
     * not answered yet) nothing is bought and the flow counts as cancelled.
     */
    fun purchase(sku: String, type: String, activity: Activity, source: String, callback: PurchaseCallback?) {
        LogUtils.logInfo(this, "Purchase of $sku ($type) from $source")
        val details = synchronized(productDetails) { productDetails[sku] }
        val offerToken = details?.takeIf { type == BillingClient.ProductType.SUBS }
            ?.subscriptionOfferDetails?.firstOrNull()?.offerToken
        if (details == null || (type == BillingClient.ProductType.SUBS && offerToken == null)) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("purchase_cancelled"))
            return
        }
        val productParams = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
        offerToken?.let { productParams.setOfferToken(it) }
        val params = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(productParams.build())).build()
        pendingCallback = callback
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("purchase_started"))
        val result = billingClient.launchBillingFlow(activity, params)
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            onPurchasesUpdated(result, null)
        }
    }

    /** Price, its micros and currency of the product's first pricing phase, or null if not loaded. */
    private fun priceOf(sku: String, type: String): Triple<String, Long, String>? {
        val details = synchronized(productDetails) { productDetails[sku] } ?: return null
        if (type == BillingClient.ProductType.INAPP) {
            val offer = details.oneTimePurchaseOfferDetails ?: return null
            return Triple(offer.formattedPrice, offer.priceAmountMicros, offer.priceCurrencyCode)
        }
        val phase = details.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList
            ?.lastOrNull() ?: return null
        return Triple(phase.formattedPrice, phase.priceAmountMicros, phase.priceCurrencyCode)
    }

    fun getFormattedPriceForSku(sku: String, type: String): String? = priceOf(sku, type)?.first

    /** The price as a number, 0.0 while it is unknown. */
    fun getPriceValueForSku(sku: String, type: String): Double =
        priceOf(sku, type)?.let { it.second / 1_000_000.0 } ?: 0.0

    fun getProductPrice(sku: String, type: String): String? = getFormattedPriceForSku(sku, type)

    fun getPrice(sku: String, type: String): String? = getFormattedPriceForSku(sku, type)

    fun getCurrencySymbol(sku: String): String? =
        (priceOf(sku, BillingClient.ProductType.SUBS) ?: priceOf(sku, BillingClient.ProductType.INAPP))
            ?.let { runCatching { Currency.getInstance(it.third).symbol }.getOrNull() }

    fun getSkuForBook(book: Book): String = "book_${book.id}"

    fun getPriceForBook(book: Book): String? =
        getFormattedPriceForSku(getSkuForBook(book), BillingClient.ProductType.INAPP)
}
