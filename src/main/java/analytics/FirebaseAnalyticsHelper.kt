package analytics

import com.zenvivex.mirelia.infrastructure.utils.LogUtils

/**
 * Analytics events of the account flows (new user, site user, receipt login).
 */
class FirebaseAnalyticsHelper {
    fun logEvent(name: String) {
        LogUtils.logInfo(this, "Logged event `$name`")
    }
}
