// Stand-in for the Facebook SDK's AppLinkData (facebook-applinks): no deferred link is ever found; App Links in intents are parsed.
package com.facebook.applinks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class AppLinkData {
    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    public Uri getTargetUri() {
        return targetUri;
    }

    /** Answers as a device the Facebook server knows no deferred link for. */
    public static void fetchDeferredAppLinkData(Context context, CompletionHandler handler) {
        handler.onDeferredAppLinkDataFetched(null);
    }

    /** The App Links extra "al_applink_data" with its "target_url", as the SDK reads it. */
    public static AppLinkData createFromAlApplinkData(Intent intent) {
        Bundle data = intent == null ? null : intent.getBundleExtra("al_applink_data");
        String target = data == null ? null : data.getString("target_url");
        return target == null ? null : new AppLinkData(Uri.parse(target));
    }
}
