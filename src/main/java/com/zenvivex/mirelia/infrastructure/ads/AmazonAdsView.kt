/*
 * Hosts a web page that renders a banner in a WebView and turns the page's messages into show,
 * hide and resize actions. load() starts the page, and the page then calls rpcRequest on the
 * object registered as "banner". That work is posted to the main thread through the shared
 * handler. The loading flag blocks overlapping loads, and the shown flag stops any further load
 * once an offer was shown. The delegate hears onAdLoaded or onAdFailed on the main thread.
 */
package com.zenvivex.mirelia.infrastructure.ads

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.webkit.WebResourceErrorCompat
import androidx.webkit.WebViewClientCompat
import androidx.webkit.WebViewFeature
import com.zenvivex.mirelia.infrastructure.utils.AppUtils
import com.zenvivex.mirelia.infrastructure.utils.LogUtils
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

@SuppressLint("SetJavaScriptEnabled")
class AmazonAdsView(context: Context): FrameLayout(context) {
    interface Listener {
        fun onAdFailed()
        fun onAdLoaded()
    }

    var delegate: Listener? = null

    /**
     * True from load() until the page finishes or its main frame fails, so load() calls in between
     * do nothing.
     */
    private val loading: AtomicBoolean = AtomicBoolean(false)
    /**
     * Set from the bridge thread as soon as an offer arrives, before the posted UI work runs. Once
     * it is true, load() returns at once.
     */
    private val shown: AtomicBoolean = AtomicBoolean(false)
    private val handler = Handler(Looper.getMainLooper())
    private var webView: WebView? = null

    init {
        val view = WebView(context)
        // The WebView starts at 80 dp high, and applyHeight replaces that when the page reports
        // its own height.
        addView(view, 0, LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtils.dpToPixels(80f, context).toInt()
            ))
        webView = view

        webView?.settings?.run {
            javaScriptEnabled = true
            allowContentAccess = true
            allowFileAccess = true
            domStorageEnabled = true
            databaseEnabled = true
        }
        webView?.run {
            webViewClient = AdsWebViewClient()
            addJavascriptInterface(JsBridge(this@AmazonAdsView), "banner")
            webChromeClient = SilentWebChromeClient()
        }
    }


    /**
     * Holds the view weakly, so the object exposed to the page does not keep the view alive. A
     * message that arrives after the view is collected is dropped.
     */
    private class JsBridge(delegate: AmazonAdsView) {
        private val viewRef: WeakReference<AmazonAdsView> = WeakReference(delegate)

        @JavascriptInterface
        @Suppress("unused")
        fun rpcRequest(request: String?) {
            LogUtils.logInfo(this, "Amazon rpc request: $request")
            val view = viewRef.get() ?: return
            val data = request?.trim() ?: return

            when {
                data == "no_offer" -> hideAd(view)
                data.startsWith("has_offer") -> {
                    val codes = data.split(":")

                    if (codes.size == 2) {
                        val height = codes[1].toIntOrNull()
                        if (height != null && height > 0) {
                            resizeAd(view, height)
                        }
                    }

                    // Posted after resizeAd, so the handler applies the new height before the
                    // delegate hears onAdLoaded.
                    showAd(view)
                }
            }
        }
    }

    private inner class AdsWebViewClient() : WebViewClientCompat() {
        private val host = Uri.parse("").host

        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest
        ): Boolean {
            val url = request.url
            // Links to another host never load in the WebView because returning true cancels them.
            // Those starting with "http" are handed to AppUtils.openUrl, and the rest are just
            // dropped.
            if (url?.host != host) {
                if (url?.toString()?.startsWith("http") == true) {
                    AppUtils.openUrl(
                        url?.toString() ?: return true,
                        context
                    )
                }
                return true
            }
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            loading.set(false)

            LogUtils.logInfo(this, "Amazon page finished: $url")
        }

        override fun onReceivedError(view: WebView,
                                     request: WebResourceRequest,
                                     error: WebResourceErrorCompat
        ) {
            // Sub-resource failures are ignored, so a broken image or script does not end the ad.
            if (!request.isForMainFrame) return
            loading.set(false)

            val errorMessage = when {
                WebViewFeature.isFeatureSupported(WebViewFeature.WEB_RESOURCE_ERROR_GET_CODE) ->
                    error.errorCode.toString()
                else -> "Unknown error"
            }

            LogUtils.logInfo(this, "Amazon error: $errorMessage")

            // A failed main-frame request reports failure to the delegate.
            hideAd(this@AmazonAdsView)
        }
    }

    fun load() {
        if (shown.get()) return
        // Only one caller can flip the flag from false to true, so a second call during a load
        // returns here.
        if (!loading.compareAndSet(false, true)) return

        webView?.loadUrl("")
    }

    companion object {
        /**
         * shown is set on the calling thread rather than in the posted block, so a racing load()
         * already sees it.
         */
        private fun showAd(view: AmazonAdsView) {
            view.shown.set(true)

            view.handler.post {
                showWebView(view)
            }
        }

        private fun hideAd(view: AmazonAdsView) {
            view.handler.post {
                notifyHidden(view)
            }
        }

        private fun resizeAd(view: AmazonAdsView, height: Int) {
            view.handler.post {
                applyHeight(view, height)
            }
        }

        private fun showWebView(view: AmazonAdsView) {
            view.delegate?.onAdLoaded()

            val command = "javascript:(function() {receiveIOS(\"show\");})()"

            LogUtils.logInfo(view, "Report command: $command")

            view.webView?.loadUrl(command)
        }

        private fun notifyHidden(view: AmazonAdsView) {
            view.delegate?.onAdFailed()
        }

        private fun applyHeight(view: AmazonAdsView, height: Int) {
            val webView = view.webView ?: return
            // The cast holds because init added the WebView to this FrameLayout with FrameLayout
            // parameters. Reassigning the params requests a new layout.
            val params = webView.layoutParams as LayoutParams

            params.height = AppUtils.dpToPixels(height.toFloat(), view.context).toInt()
            webView.layoutParams = params
        }
    }

    class SilentWebChromeClient : android.webkit.WebChromeClient() {
        /**
         * Returning true marks every console message as handled, which keeps page logging out of
         * the system log.
         */
        override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
            return true
        }
    }
}
