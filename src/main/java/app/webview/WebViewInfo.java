package app.webview;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;

import app.webview.internal.WebViewFeatureFlags;
import app.webview.internal.WebViewProvider;
import app.webview.internal.WebViewProviderLoader;
import app.webview.internal.WebViewPackageHelper;

/**
 * Helpers for querying the loaded WebView implementation.
 */
public class WebViewInfo {

    public interface Feature {
    }

    /**
     * Wildcard {@code Uri}.
     */
    private static final Uri WILDCARD_URI = Uri.parse("*");

    /**
     * Empty {@code Uri}.
     */
    private static final Uri EMPTY_URI = Uri.parse("");

    /**
     * Static helpers only; never instantiated.
     */
    private WebViewInfo() {
    }

    /**
     * Returns the package info of the currently loaded WebView implementation.
     *
     * @return the loaded WebView package, or null if it cannot be determined.
     */
    public static PackageInfo getLoadedPackageInfo() {
        // From API 26 the helper is used; older releases fall back to reflection.
        if (Build.VERSION.SDK_INT >= 26) {
            return WebViewPackageHelper.getCurrentWebViewPackage();
        } else {
            try {
                // Before API 26 there is no public API, so the package info is read
                // through the hidden WebViewFactory class.
                return fetchPackageInfoReflectively();
            } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException |
                     NoSuchMethodException ignored) {
                // Any reflection failure yields null rather than an exception, so callers must
                // handle null.
                return null;
            }
        }
    }

    /**
     * Supplies the provider whose statics answer runtime queries such as multi-process mode.
     */
    private static WebViewProvider getProviderFactory() {
        return WebViewProviderLoader.getFactory();
    }

    /**
     * Fetches the loaded WebView package reflectively, for devices without a public API for it.
     */
    private static PackageInfo fetchPackageInfoReflectively()
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException,
                    InvocationTargetException {
        Class<?> webViewFactoryClass =
                Class.forName("android.webkit.WebViewFactory");
        // invoke(null) because getLoadedPackageInfo is static; a null result is returned
        // unchanged.
        return (PackageInfo) webViewFactoryClass.getMethod("getLoadedPackageInfo").invoke(null);
    }

    /**
     * Throws instead of returning false when the feature is unsupported, so check support first.
     */
    public static boolean isMultiProcessEnabled() {
        if (WebViewFeatureFlags.MULTI_PROCESS.isSupported()) {
            return getProviderFactory().getStatics().isMultiProcessEnabled();
        }
        throw WebViewFeatureFlags.createUnsupportedException();
    }
}
