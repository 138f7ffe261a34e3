/*
 * Single-method contract for objects that can free held resources on demand.
 */
package com.duapps.ad.callback.lifecycle;

public interface Releasable {
    void release();
}
