package com.duapps.ad.callback;

import com.duapps.ad.callback.lifecycle.Releasable;

/**
 * Holds one callback together with the resource that is released on reset.
 */
public class ListenerHolder {
    private Releasable releasable;
    private EmptyCallback callback;

    /**
     * Shared instance that reset puts in place of the current callback.
     */
    private static EmptyCallback DEFAULT_CALLBACK = new EmptyCallback() {
    };

    public void setCallback(EmptyCallback callback) {
        this.callback = callback;
    }

    public void setReleasable(Releasable releasable) {
        this.releasable = releasable;
    }

    /**
     * Swaps in the shared default before releasing; with no releasable set, nothing is released.
     */
    public void reset() {
        this.callback = DEFAULT_CALLBACK;
        if (this.releasable != null) {
            this.releasable.release();
        }
    }
}
