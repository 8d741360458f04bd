// Stand-in for Google's Consent SDK ConsentForm (com.google.android.ads.consent:consent-library is not served here): no form is served, so load() reports an error and nothing shows.
package com.google.ads.consent;

import android.content.Context;
import java.net.URL;

public final class ConsentForm {
    private final ConsentFormListener listener;

    private ConsentForm(ConsentFormListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (listener != null) listener.onConsentFormError("Consent form is not available");
    }

    public void show() { }

    public static final class Builder {
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyPolicyUrl) { }

        public Builder withListener(ConsentFormListener listener) { this.listener = listener; return this; }
        public Builder withPersonalizedAdsOption() { return this; }
        public Builder withNonPersonalizedAdsOption() { return this; }
        public Builder withAdFreeOption() { return this; }
        public ConsentForm build() { return new ConsentForm(listener); }
    }
}
