/*
 * Drives the login code's expiry countdown: every interval it forwards the remaining milliseconds
 * to LoginCodeFragment.tick, and does nothing on finish.
 */
package com.zenvivex.mirelia.ui.profile

import android.os.CountDownTimer

class ExpirationTimer(
    millisInFuture: Long,
    private val fragment: LoginCodeFragment,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {
        fragment.tick(millisUntilFinished)
    }

    override fun onFinish() {
        // Do nothing
    }
}
