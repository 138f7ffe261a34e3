package com.duapps.ad.base;

/**
 * Callbacks of one request to the ad server.
 *
 * @param <T> the response type
 */
public interface RequestCallback<T> {
    void onStart();

    void onSuccess(int code, T response);

    /**
     * A failure gives a message in place of a response.
     */
    void onFail(int code, String error);
}
