/*
 * Reports how an AsyncCall ended: success code, other code, transport failure or HTTP error.
 */
package com.kt.blice.network.asyncCall;

public interface AsyncCallback<T> {
    void onSuccess(T response);
    void onError(T response);
    void onFailure(Throwable t);
    void onHttpError(int httpErrorCode);
}
