package app.webview;

import android.webkit.WebMessagePort;

/**
 * Represents a web message port and exposes the underlying {@link WebMessagePort}.
 */
public abstract class WebMessagePortProvider {
    /**
     * Callback invoked with messages arriving on a {@link WebMessagePortProvider}.
     */
    public static abstract class MessageCallback {
        /**
         * Called when a message arrives; does nothing by default.
         * @param port  the port the message arrived on.
         * @param message  the received message.
         */
        public void onMessage(
                WebMessagePortProvider port, PortMessage message) {}
    }

    /**
     * Returns the port represented by this {@link WebMessagePortProvider}.
     * @return The port represented by this {@link WebMessagePortProvider}.
     */
    public abstract WebMessagePort getMessagePort();
}
