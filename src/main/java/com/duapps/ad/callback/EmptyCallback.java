/*
 * Marker interface with no methods, used as a placeholder callback type.
 */
package com.duapps.ad.callback;

public interface EmptyCallback {
}
