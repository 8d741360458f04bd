package com.zenvivex.mirelia.infrastructure.ads;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Base of RewardedAdDialog: the same Hilt-injected dialog fragment as BaseDialogFragment, injected
 * through RewardedAdDialog's entry point.
 */
public abstract class AdBaseFragment extends BaseDialogFragment {

    /**
     * Package-private, so only classes in this package can extend it.
     */
    AdBaseFragment() {
        super();
    }

    @Override
    void inject() {
        ((AdsInjector2) generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
    }
}
