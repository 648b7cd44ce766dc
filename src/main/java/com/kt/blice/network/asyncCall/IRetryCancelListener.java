/*
 * Receives the logged request text and error when a parked retry is cancelled.
 */
package com.kt.blice.network.asyncCall;

@FunctionalInterface
public interface IRetryCancelListener {
    void onRetryCancel(String message, Throwable throwable);
}
