/*
 * Handler subclass that adds no behaviour and exposes Handler's no-argument, looper and
 * looper-plus-callback constructors unchanged.
 */
package app.ipc;

import android.os.Handler;
import android.os.Looper;

public class CallbackHandler extends Handler {
    public CallbackHandler() {
        super();
    }

    public CallbackHandler(Looper looper) {
        super(looper);
    }

    public CallbackHandler(Looper looper, Callback callback) {
        super(looper, callback);
    }
}
