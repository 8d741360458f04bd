// Stand-in for Google's Consent SDK ConsentStatus (com.google.android.ads.consent:consent-library is not served here).
package com.google.ads.consent;

public enum ConsentStatus { UNKNOWN, NON_PERSONALIZED, PERSONALIZED }
