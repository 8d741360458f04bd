/*
 * Defines how a meter reports bitrate and time-to-first-byte estimates and a transfer listener,
 * and how it registers listeners for bandwidth samples. The nested dispatcher keeps registrations
 * in a copy-on-write list: addListener replaces any earlier entry for the same listener,
 * dispatchBandwidthSample posts one callback per unreleased entry onto that entry's Handler, and
 * removeListener flags matching entries and drops them.
 */
package app.upstream;

import android.os.Handler;

import androidx.media3.common.util.a_2;

import java.util.concurrent.CopyOnWriteArrayList;

import media.TransferListener;

public interface BandwidthMeter {
    long getBitrateEstimate();
    long getTimeToFirstByteEstimateUs();
    TransferListener getTransferListener();
    void addEventListener(Handler handler, EventListener eventListener);

    public interface EventListener {
        void onBandwidthSample(int elapsedMs, long bytesTransferred, long bitrateEstimate);

        public static final class EventDispatcher {
            /**
             * Copy-on-write, so loops here walk a snapshot and may remove entries without a
             * ConcurrentModificationException.
             */
            private final CopyOnWriteArrayList<ListenerHolder> listeners = new CopyOnWriteArrayList<>();

            private static final class ListenerHolder {
                private final EventListener listener;
                private boolean released;
                private final Handler handler;

                public ListenerHolder(Handler handler, EventListener eventListener) {
                    this.handler = handler;
                    this.listener = eventListener;
                }

                public void release() {
                    this.released = true;
                }
            }

            private static void invokeBandwidthSample(ListenerHolder listenerHolder, int elapsedMs, long bytesTransferred, long bitrateEstimate) {
                listenerHolder.listener.onBandwidthSample(elapsedMs, bytesTransferred, bitrateEstimate);
            }

            public void addListener(Handler handler, EventListener eventListener) {
                a_2.f(handler);
                a_2.f(eventListener);
                // Removing first keeps at most one entry per listener, so adding the same object
                // again does not deliver each sample twice.
                removeListener(eventListener);
                this.listeners.add(new ListenerHolder(handler, eventListener));
            }

            public void dispatchBandwidthSample(int elapsedMs, long bytesTransferred, long bitrateEstimate) {
                for (ListenerHolder listenerHolder : this.listeners) {
                    if (!listenerHolder.released) {
                        // The callback runs later on the listener's own Handler thread, not on the
                        // caller's.
                        listenerHolder.handler.post(() -> invokeBandwidthSample(listenerHolder, elapsedMs, bytesTransferred, bitrateEstimate));
                    }
                }
            }

            public void removeListener(EventListener eventListener) {
                for (ListenerHolder listenerHolder : this.listeners) {
                    // Matches by reference identity, not by equals.
                    if (listenerHolder.listener == eventListener) {
                        listenerHolder.release();
                        this.listeners.remove(listenerHolder);
                    }
                }
            }
        }
    }
}
