// Stand-in for Google's Consent SDK ConsentFormListener (com.google.android.ads.consent:consent-library is not served here).
package com.google.ads.consent;

public abstract class ConsentFormListener {
    public void onConsentFormLoaded() { }
    public void onConsentFormOpened() { }
    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) { }
    public void onConsentFormError(String reason) { }
}
