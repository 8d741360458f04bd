// Stand-in for Google's Consent SDK ConsentInformation (com.google.android.ads.consent:consent-library is not served here): a device outside the EEA, so consent is not required; the stored status is kept in memory.
package com.google.ads.consent;

import android.content.Context;

public final class ConsentInformation {
    private static ConsentInformation instance;
    private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;
    private boolean tagForUnderAgeOfConsent;

    private ConsentInformation() { }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) instance = new ConsentInformation();
        return instance;
    }

    public void setTagForUnderAgeOfConsent(boolean underAge) { tagForUnderAgeOfConsent = underAge; }
    public boolean isTaggedForUnderAgeOfConsent() { return tagForUnderAgeOfConsent; }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.onConsentInfoUpdated(consentStatus);
    }

    public boolean isRequestLocationInEeaOrUnknown() { return false; }

    public ConsentStatus getConsentStatus() { return consentStatus; }
    public void setConsentStatus(ConsentStatus status) { consentStatus = status; }
}
