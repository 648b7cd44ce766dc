/*
 * Runs a Retrofit call asynchronously and routes its outcome to the AsyncCallback methods. The
 * constructor registers the call with NetworkCallManager. enqueue stores the retry count, silent
 * flag and callback, then starts the call, and onResponse or onFailure unregisters it. A socket
 * timeout with retries left is either rescheduled through the manager's handler (silent) or parked
 * in the manager's retry list (not silent).
 */
package com.kt.blice.network.asyncCall;

import com.kt.blice.model.CommonResponse;
import com.kt.blice.network.ResultCodeTable;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AsyncCall<T> {

    private final int DEFAULT_SILENT_RETRY_COUNT = 3;
    private final int RETRY_INTERVAL = 3 * 1000;
    /**
     * Indexed by the retry count left after decrementing, so delays grow as retries run out: with
     * 3 retries the waits are 200, 500, then 1000 ms.
     */
    private final int[] RETRY_INTERVALS = new int[] {
            1 * 1000,
            500,
            200
    };

    private NetworkCallManager mManager;

    private Call<T> mCall;
    private AsyncCallback<T> mCallback;

    private boolean mSilentRetry;
    private int mRetryCount;

    public AsyncCall(NetworkCallManager manager, Call<T> call) {
        mManager = manager;
        mCall = call;

        //로컬큐에 저장
        mCall = manager.registCall(mCall);
    }

    public void enqueue(AsyncCallback<T> callback) {
        enqueue(false, callback);
    }

    public void enqueue(int retryCount, AsyncCallback<T> callback) {
        enqueue(retryCount, false, callback, null);
    }

    public void enqueue(boolean silentRetry, AsyncCallback<T> callback) {
        // Silent mode defaults to 3 retries, while plain enqueue(callback) gets none.
        enqueue((silentRetry) ? DEFAULT_SILENT_RETRY_COUNT : 0, silentRetry, callback, null);
    }

    public void enqueue(int retryCount, boolean silentRetry, AsyncCallback<T> callback) {
        enqueue(retryCount, silentRetry, callback, null);
    }

    public void enqueue(int retryCount, boolean silentRetry, AsyncCallback<T> callback, IRetryCancelListener retryCancelListener) {
        mRetryCount = retryCount;
        mCallback = callback;
        mSilentRetry = silentRetry;

        if (mSilentRetry && mRetryCount < 0) {
            mRetryCount = DEFAULT_SILENT_RETRY_COUNT;
        }

        mCall.enqueue(getInternalCallback(retryCancelListener));
    }

    public void onResponse(Call<T> call, Response<T> response) {

        mManager.removeCall(call);

        do {
            if (!response.isSuccessful()) {
                mCallback.onHttpError(response.code());
                break;
            }

            // Assumes T is a CommonResponse. Only its code is checked, and any other code, such as
            // ERR_AUTH_0001, goes to onError with the whole body.
            CommonResponse commonResponse = (CommonResponse) response.body();
            String resultCode = commonResponse.getCode();
            if (ResultCodeTable.isSuccess(resultCode)) {
                mCallback.onSuccess(response.body());
                break;
            }

            mCallback.onError(response.body());

        }while(false);
    }



    private void retryCall(Call<T> call, Throwable t, IRetryCancelListener retryCancelListener) {

        // The count is decremented before indexing, so a count of 5 becomes 4 and clamps to the
        // last index, which gives a 200 ms delay.
        mRetryCount--;
        int retryIntervalIndex = (mRetryCount >= RETRY_INTERVALS.length ? RETRY_INTERVALS.length-1 : mRetryCount);
        final int retryInterval = RETRY_INTERVALS[retryIntervalIndex];

        if (mSilentRetry) {
            mManager.retryCall(() ->
                    {
                        // A Retrofit Call can run only once, so the retry uses a clone inside a
                        // fresh AsyncCall that carries the reduced count and the same callback.
                        AsyncCall<T> task = new AsyncCall<>(mManager, call.clone());
                        task.enqueue(mRetryCount, mSilentRetry, mCallback, retryCancelListener);
                    },
                    retryInterval
            );

        } else {

            // Without silent mode nothing is sent and the callback is not told. The clone waits in
            // the manager's list with the request text and error until it is executed or
            // cancelled.
            mManager.getAsyncCallRequests().add(new AsyncCallRequest(mManager, call.clone(), mRetryCount, mSilentRetry, mCallback, retryCancelListener)
                            .addExceptionLog(call.request().toString(), t)
            );
        }

    }

    private void onFailure(Call<T> call, Throwable t, IRetryCancelListener retryCancelListener) {

        boolean beforeSilentRetry = mSilentRetry;
        mManager.removeCall(call);

        do {

            // A cancelled call ends here with no callback.
            if (call.isCanceled()) {
                //사용자에 의하여 네트워크 호출 취소됨
                break;
            }

            // Only socket timeouts are retried; once the count reaches 0, a timeout goes to
            // onFailure like any other error.
            if (t instanceof SocketTimeoutException && mRetryCount != 0) {
                retryCall(call, t, retryCancelListener);
            } else {
                mCallback.onFailure(t);
            }

        } while(false);
    }

    private Callback<T> getInternalCallback(final IRetryCancelListener retryCancelListener) {
        return new Callback<T>() {

            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                AsyncCall.this.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // The captured listener travels with every retry.
                AsyncCall.this.onFailure(call, t, retryCancelListener);
            }
        };
    }
}
