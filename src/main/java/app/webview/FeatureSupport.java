package app.webview;

import app.webview.internal.WebViewFeatureFlags;

/**
 * Queries WebView feature support.
 */
public class FeatureSupport {
    /**
     * Checks whether the specified feature is supported.
     * <p>
     * @param feature the feature to be queried
     * @return {@code true} if the feature is supported, {@code false} otherwise
     */
    public static boolean isFeatureSupported(String feature) {
        // Delegates directly to the feature flags; unknown names are handled there.
        return WebViewFeatureFlags.isFeatureSupported(feature);
    }

    /**
     * Static utility; never instantiated.
     */
    private FeatureSupport() {
    }
}
