/*
 * Single-method callback that lets a caller run code when some action happens.
 */
package com.live.admobcleaner;

public interface ActionCallback {
	void onAction();
}
