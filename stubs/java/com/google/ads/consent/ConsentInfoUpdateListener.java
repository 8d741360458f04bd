// Stand-in for Google's Consent SDK ConsentInfoUpdateListener (com.google.android.ads.consent:consent-library is not served here).
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);
    void onFailedToUpdateConsentInfo(String reason);
}
