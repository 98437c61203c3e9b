/*
 * For each request, HttpUtils.execute calls exactly one of the two methods: onSuccess with the
 * body or onError with the message.
 */
package com.fendatro.sdk.net.http;

/**
 * The answer to one HttpUtils request, on the main thread.
 */
public interface Callback {
    void onSuccess(String body);

    void onError(String msg);
}
