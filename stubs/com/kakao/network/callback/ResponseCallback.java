// Stand-in for the Kakao SDK's ResponseCallback (com.kakao.network.callback): not the real SDK.
package com.kakao.network.callback;

import com.kakao.network.ErrorResult;

public abstract class ResponseCallback<T> {
    public abstract void onFailure(ErrorResult errorResult);

    public abstract void onSuccess(T result);
}
