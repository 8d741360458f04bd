/*
 * Shows a login code with its expiry countdown, and polls the server until the code's challenge is
 * completed or fails. When the view is created, setup() either reuses a challenge restored from
 * saved state or asks the server for a new one for the email argument. setupTimers() then fills
 * the labels and starts an ExpirationTimer (1 s, calls tick) and a HeartbeatTimer (5 s, calls
 * heartbeat). Each heartbeat asks checkChallenge for the status: a completed challenge hands its
 * site token to MainActivity as a route, and an error code ends the challenge through codeExpired,
 * which stops both timers and shows the resend button. The challenge field is the shared state; it
 * is saved as JSON and read back by restoreState, and a local "user.login_finished" broadcast
 * closes the screen.
 */
package com.zenvivex.mirelia.ui.profile

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zenvivex.mirelia.R
import com.zenvivex.mirelia.databinding.LoginCodeFragmentBinding
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.models.AuthChallengeResponse.Challenge
import com.zenvivex.mirelia.infrastructure.models.ChallengeAuthBody
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils
import com.zenvivex.mirelia.infrastructure.utils.LinkSpans
import com.zenvivex.mirelia.ui.MainActivity
import com.google.gson.Gson
import com.google.gson.JsonParseException
import dagger.hilt.android.AndroidEntryPoint
import java.util.Date
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import common.EventTracker

@AndroidEntryPoint
class LoginCodeFragment : HiltProfileFragmentBaseA(), EventTracker {
    companion object {
        private const val challengeKey = "challenge"

        /**
         * The email is set on the field for immediate use and also put in the arguments, because
         * onCreate reads it back from there; only the arguments survive recreation.
         */
        fun newInstance(email: String?): LoginCodeFragment {
            val f = LoginCodeFragment()
            f.email = email
            f.arguments = Bundle().apply { putString("email", email) }
            return f
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so it can close this screen any time
     * between those two calls.
     */
    private val loginCompletionListener = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            loginStateChanged()
        }
    }

    @Inject
    lateinit var apiInterface: ApiInterface

    @Inject
    lateinit var trackingUtils: TrackingUtils

    private var email: String? = null
    private var job: Deferred<Challenge>? = null

    // Nullable because we get rid of the binding in onDestroyView()
    private var binding: LoginCodeFragmentBinding? = null
    private var countDownTimer: CountDownTimer? = null
    private var heartbeatTimer: CountDownTimer? = null
    private var challenge: Challenge? = null
    val trackingScreenName: String = "Code login"

    override fun getTitle(): String {
        return getString(R.string.authorization)
    }

    /**
     * Every screen event is logged with the fixed category "auth_challenge".
     */
    override fun trackScreen(eventName: String, value: Int) {
        trackingUtils.logEventLimited(eventName, "auth_challenge", value)
    }

    /**
     * Heartbeats fire every 5 s, so a request still in flight is awaited instead of starting a
     * second one. A missing code or a failed request gives an empty Challenge(), so the lambda
     * never yields null. A null result can only come from the active-job branch.
     */
    private suspend fun checkChallenge(): Challenge? {
        if (job?.isActive == true) {
            return job?.await()
        }

        val newJob = lifecycleScope.async(Dispatchers.IO) {
            val code = challenge?.code ?: return@async Challenge()
            val result = apiInterface.getChallengeInfo(code)
            return@async result.getOrNull()?.challenge ?: Challenge()
        }

        job = newJob
        return newJob.await()
    }

    private fun loginStateChanged() {
        try {
            // Any IllegalStateException from popBackStack is swallowed, so a late broadcast can't
            // crash the app.
            activity?.supportFragmentManager?.popBackStack()
        } catch (ignored: IllegalStateException) {
        }
    }

    /**
     * Called from onCreate, onCreateView and onViewCreated with the same bundle, so repeating it
     * only rewrites the same value. An empty string leaves the challenge unchanged. If parsing
     * fails, the challenge becomes null, and setup() then requests a new one.
     */
    private fun restoreState(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) return

        if (savedInstanceState.containsKey(challengeKey)) {
            savedInstanceState.getString(challengeKey)?.takeIf { it.isNotEmpty() }?.let {
                challenge = try {
                    Challenge.fromJson(it)
                } catch (ignored: Throwable) {
                    null
                }
            }
        }
    }

    private fun setup() {
        // A restored challenge keeps its code and expiry, so only the UI and timers are rebuilt,
        // with no new request.
        if (challenge != null) {
            setupTimers()
        } else {
            // Only the spinner is shown while the request runs; setupTimers or the error branches
            // hide it again.
            binding?.resendCodeButton?.visibility = View.GONE
            binding?.expirationLabel?.visibility = View.GONE
            binding?.codeLabel?.visibility = View.GONE
            binding?.infoLabel?.visibility = View.GONE
            binding?.progressBar?.visibility = View.VISIBLE

            // The request runs on IO, and each result branch switches to Main before it touches
            // views or shows a toast.
            lifecycleScope.launch(Dispatchers.IO) {
                val body = ChallengeAuthBody()
                body.setUsername(email)
                val result = apiInterface.createChallenge(body)

                result.onSuccess { response ->
                    withContext(Dispatchers.Main) {
                        // A successful HTTP reply can still report failure through success. In
                        // that case response.challenge?.code holds the error code.
                        val challenge = if (response.success) response.challenge else null
                        if (challenge != null) {
                            this@LoginCodeFragment.challenge = challenge
                            setupTimers()
                        } else {
                            // When success is false, the challenge's code is the error code; for
                            // example "mail_error" shows the failed-to-send-email message. Any
                            // other code shows the generic error, and the screen is popped.
                            val text = when (response.challenge?.code) {
                                "user_not_found" -> getString(R.string.user_not_found)
                                "mail_error" -> getString(R.string.failed_to_send_email)
                                else -> getString(R.string.unknown_error)
                            }
                            Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
                            try {
                                activity?.supportFragmentManager?.popBackStack()
                            } catch (ignored: IllegalStateException) {
                            }
                        }
                        binding?.progressBar?.visibility = View.GONE
                    }
                }

                result.onFailure { error ->
                    withContext(Dispatchers.Main) {
                        // Only an HttpException carries a response body. Its error body is parsed
                        // as a Challenge to get the same error codes as the success path.
                        // Unparsable JSON gives null and falls through to the exception's own
                        // message.
                        val errorChallenge = if (error is HttpException) {
                            val errorBody = error.response()?.errorBody()
                            try {
                                Gson().fromJson(
                                    errorBody?.string(),
                                    Challenge::class.java
                                )
                            } catch (ignored: JsonParseException) {
                                null
                            }
                        } else {
                            null
                        }
                        val text = when (errorChallenge?.code) {
                            "user_not_found" -> getString(R.string.user_not_found)
                            "mail_error" -> getString(R.string.failed_to_send_email)
                            else -> error.localizedMessage ?: getString(R.string.unknown_error)
                        }
                        // The toast is skipped once the fragment has no activity, since there is
                        // nowhere to show it.
                        activity?.let {
                            Toast.makeText(
                                it,
                                getString(R.string.failed_to_request_auth_code, text),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        binding?.progressBar?.visibility = View.GONE
                        try {
                            activity?.supportFragmentManager?.popBackStack()
                        } catch (ignored: IllegalStateException) {
                        }
                    }
                }
            }
        }
    }

    private fun setupTimers() {
        // Shows the code UI and hides the spinner and the resend button. This runs both after a
        // fresh request and after a restore.
        binding?.progressBar?.visibility = View.GONE
        binding?.resendCodeButton?.visibility = View.GONE
        binding?.expirationLabel?.visibility = View.VISIBLE
        binding?.codeLabel?.visibility = View.VISIBLE
        binding?.infoLabel?.visibility = View.VISIBLE

        // Without a parseable expiry date, the labels stay visible but no timers start.
        val date = challenge?.parseDateExpire() ?: return
        // Milliseconds left until expiry, measured against the device clock; for example, an
        // expiry 90.5 s ahead gives 90500.
        val expiration = date.time - Date().time
        // Cancels any earlier countdown before the new one starts. The first tick is drawn at
        // once, so the label isn't blank for the first second.
        countDownTimer?.cancel()
        tick(expiration)
        // Resets the secondary color, because codeExpired switches the label to the primary color.
        binding?.expirationLabel?.setTextColor(
            ResourcesCompat.getColor(resources, R.color.text_secondary, null)
        )
        binding?.codeLabel?.text = challenge?.code
        // With no email, the code can't be mailed, so the info label shows a link, which carries
        // the code as a query parameter when one exists. With an email, a plain hint is shown.
        if (email.isNullOrEmpty()) {
            val challengeCode = challenge?.code
            val url = if (challengeCode.isNullOrEmpty()) {
                "<br/><a href=\"https://listen.example/app\">https://listen.example/app</a><br/>"
            } else {
                "<br/><a href=\"https://listen.example/app?code=$challengeCode\">https://listen.example/app</a><br/>"
            }
            val htmlString = getString(R.string.enter_code_at_format, url)

            val text = SpannableString(htmlString)
            Linkify.addLinks(text, Linkify.WEB_URLS)
            // Turns the anchor markup into URLSpans, which are then passed to LinkSpans one by
            // one.
            val body: Spanned = HtmlCompat.fromHtml(
                text.toString(),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
            // The spans are swapped in place on a mutable copy, since getSpans returns a fixed
            // array and the copy can be changed while that array is walked.
            val actualText = SpannableStringBuilder(body)
            actualText.getSpans(0, body.length, URLSpan::class.java)
                .forEach {
                    LinkSpans.replaceLinkSpan(
                        actualText,
                        it,
                        requireContext(),
                        null
                    )
                }
            // The label uses the LinkTouchMethod instance as its movement method, so taps on the
            // replaced spans are handled.
            binding?.infoLabel?.movementMethod = LinkSpans.LinkTouchMethod.sharedInstance()
            binding?.infoLabel?.text = actualText.subSequence(0, actualText.length)
        } else {
            binding?.infoLabel?.text = getString(R.string.enter_code_email)
        }

        // Both timers run for the same remaining time. Neither onFinish does anything, so the
        // expired state comes only from a heartbeat reply, through codeExpired.
        countDownTimer = ExpirationTimer(
            expiration,
            this@LoginCodeFragment,
            TimeUnit.SECONDS.toMillis(1)
        ).start()

        heartbeatTimer = HeartbeatTimer(
            expiration,
            this@LoginCodeFragment,
            TimeUnit.SECONDS.toMillis(5)
        ).start()
    }

    internal fun tick(millisUntilFinished: Long) {
        // toSeconds truncates, so 90500 ms shows as 90. getQuantityString then picks the plural
        // form for that count, such as the singular form for 1.
        val seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished).toInt()
        binding?.expirationLabel?.text = getString(
            R.string.code_expires_in,
            resources.getQuantityString(R.plurals.seconds_after, seconds, seconds)
        )
    }

    internal fun heartbeat() {
        // The status is fetched on IO. UI changes and navigation happen on Main, and only when a
        // reply exists.
        lifecycleScope.launch(Dispatchers.IO) {
            val response = checkChallenge()
            if (response != null) {
                withContext(Dispatchers.Main) {
                    if (response.isCompleted) {
                        val token = response.siteAuthToken
                        // A completed challenge without a token can't log in, so it is treated
                        // like an expired code, which stops polling and offers a resend.
                        if (token.isNullOrEmpty()) {
                            context?.let {
                                Toast.makeText(
                                    it,
                                    it.getString(R.string.auth_token_is_empty),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                            codeExpired()
                            return@withContext
                        }

                        val path = "auth/siteToken/$token"

                        // If the host isn't a MainActivity, nothing happens and the timers keep
                        // polling.
                        val activity = activity as? MainActivity
                        if (activity == null) return@withContext
                        else if (activity.navigateToRoute(
                                path,
                                "login_code"
                            )
                        ) {
                            // Code successfully handled
                            try {
                                // The timers aren't stopped here; onDestroyView cancels them once
                                // the popped screen's view is destroyed. If navigateToRoute
                                // returns false, the screen stays, and the next heartbeat tries
                                // again.
                                activity.supportFragmentManager.popBackStack()
                            } catch (ignored: IllegalStateException) {
                            }
                        }
                    } else {
                        // A reply whose code still equals the stored challenge code, or that
                        // carries no code, counts as pending, and polling continues. Any other
                        // code ends the challenge.
                        if (response.code != null && response.code != challenge?.code) {
                            // "challenge_expired" maps to null, so the code is marked expired with
                            // no toast. "challenge_not_found" and unknown codes also show an error
                            // toast.
                            val errorText = when (response.code) {
                                "challenge_not_found" -> getString(R.string.challenge_not_found)
                                "challenge_expired" -> null
                                else -> getString(R.string.unknown_error)
                            }

                            if (errorText != null) {
                                context?.let {
                                    Toast.makeText(
                                        it,
                                        it.getString(R.string.failed_to_request_auth_code, errorText),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                            codeExpired()
                        }
                    }
                }
            }
        }
    }

    /**
     * Cancels and clears both timers, so no further tick or heartbeat arrives. It also switches
     * the label to the primary color with the expired text and shows the resend button. It may be
     * called more than once, since both timers are checked for null.
     */
    internal fun codeExpired() {
        countDownTimer?.cancel()
        countDownTimer = null

        heartbeatTimer?.cancel()
        heartbeatTimer = null

        binding?.expirationLabel?.setTextColor(
            ResourcesCompat.getColor(resources, R.color.text_primary, null)
        )
        binding?.expirationLabel?.setText(R.string.code_has_expired)
        binding?.resendCodeButton?.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read from the arguments because the email field itself isn't saved when the fragment is
        // recreated.
        email = arguments?.getString("email")

        restoreState(savedInstanceState)

        val localBroadcastManager = LocalBroadcastManager.getInstance(requireContext())
        localBroadcastManager.registerReceiver(
            loginCompletionListener,
            IntentFilter("user.login_finished")
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding must exist before restoreState and setup run, because both the click
        // listener and setup write to it.
        binding = LoginCodeFragmentBinding.inflate(inflater, container, false)

        restoreState(savedInstanceState)

        binding?.resendCodeButton?.setOnClickListener {
            // Clearing the challenge makes setup() request a new one from the server instead of
            // reusing the old one.
            challenge = null
            setup()
        }

        return binding?.root
    }

    override fun onDestroy() {
        super.onDestroy()

        val localBroadcastManager = LocalBroadcastManager.getInstance(requireContext())
        // Pairs with the registration in onCreate, so the receiver lives for the fragment's whole
        // lifetime and not just its view's.
        localBroadcastManager.unregisterReceiver(loginCompletionListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The timers are cancelled before the binding is cleared, so later ticks don't update a
        // view that is gone. Any code that runs after this point reaches a null binding, and its
        // ?. calls do nothing.
        countDownTimer?.cancel()
        heartbeatTimer?.cancel()

        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stored as JSON under challengeKey; restoreState reads it back, so the same code and
        // expiry survive recreation without a new request.
        challenge?.let { outState.putString(challengeKey, it.toJson()) }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        restoreState(savedInstanceState)

        // Runs only once the view exists, so setup's view changes apply to this view.
        setup()
    }
}

/**
 * Calls heartbeat on each 5 s tick for the code's remaining lifetime. It doesn't end the challenge
 * itself, since onFinish does nothing.
 */
private class HeartbeatTimer(
    millisInFuture: Long,
    private val fragment: LoginCodeFragment,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {
        fragment.heartbeat()
    }

    override fun onFinish() {
        // Do nothing
    }
}
