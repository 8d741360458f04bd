// Stand-in for Google Mobile Ads' RequestConfiguration (com.google.android.gms:play-services-ads is not served here).
package com.google.android.gms.ads;

/**
 * Holds only the under-age-of-consent tag, -1 until a builder sets it; the real class also carries
 * other request settings.
 */
public final class RequestConfiguration {
    public static final int TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE = 0;
    public static final int TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE = 1;

    private final int tagForUnderAgeOfConsent;

    private RequestConfiguration(int tagForUnderAgeOfConsent) {
        this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
    }

    public int getTagForUnderAgeOfConsent() { return tagForUnderAgeOfConsent; }

    public static final class Builder {
        private int tag = -1;
        public Builder setTagForUnderAgeOfConsent(int tag) { this.tag = tag; return this; }
        public RequestConfiguration build() { return new RequestConfiguration(tag); }
    }
}
