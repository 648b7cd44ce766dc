/*
 * A parked retry that keeps a cloned call with its remaining count, silent flag, callback and
 * cancel listener until it is run or cancelled. addExceptionLog stores the failed request text and
 * error so that cancel can report them.
 */
package com.kt.blice.network.asyncCall;

import retrofit2.Call;

public class AsyncCallRequest<T> {

    private NetworkCallManager mManager;
    private Call<T> mCall;
    private int mRetryCount;
    private AsyncCallback<T> mCallback;
    private boolean mSilentRetry;
    private IRetryCancelListener mRetryCancelListener;

    private String mMessage;
    private Throwable mThrowable;

    public AsyncCallRequest(NetworkCallManager manager, Call<T> call, int retryCount, boolean silentRetry, AsyncCallback<T> callback, IRetryCancelListener retryCancelListener) {
        mManager = manager;
        mCall = call;
        mRetryCount = retryCount;
        mCallback = callback;
        mSilentRetry = silentRetry;
        mRetryCancelListener = retryCancelListener;
    }

    public AsyncCallRequest addExceptionLog(String message, Throwable throwable) {
        mMessage = message;
        mThrowable = throwable;
        return this;
    }

    public void execute() {

        //호출 네트워크 정보를 담은 AsyncCall을 생성해서, Manager 에게 보내고 --> Manager 는 AsyncCall 을 큐에 쌓은다음 시작
        AsyncCall<T> task = new AsyncCall<>(mManager, mCall);
        // The new AsyncCall registers the call with the manager before enqueueing it.
        task.enqueue(mRetryCount, mSilentRetry, mCallback, mRetryCancelListener);
    }

    public void cancel() {
        // cancel only notifies the listener; it neither touches the call nor removes this request
        // from any list.
        if (mRetryCancelListener != null) {
            mRetryCancelListener.onRetryCancel(mMessage, mThrowable);
        }
    }
}
