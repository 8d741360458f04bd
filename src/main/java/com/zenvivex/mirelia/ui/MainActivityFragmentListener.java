/*
 * Holds one MainActivity and, on each back stack change, passes it to the static
 * MainActivity.refreshTracking. It has no effect until registered on a FragmentManager.
 */
package com.zenvivex.mirelia.ui;

import androidx.fragment.app.FragmentManager;

/**
 * Back stack listener that notifies MainActivity about every change.
 */
public final class MainActivityFragmentListener implements FragmentManager.OnBackStackChangedListener {
    public final MainActivity activity;

    public MainActivityFragmentListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBackStackChanged() {
        MainActivity.refreshTracking(activity);
    }
}
