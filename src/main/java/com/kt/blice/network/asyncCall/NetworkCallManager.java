package com.kt.blice.network.asyncCall;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * Tracks live calls, the shared retry Handler and the queue of retry requests awaiting a decision.
 */
public class NetworkCallManager {

    private Context mContext;

    private ArrayList<Call> mCallList = null;
    private Handler mCallHandler = null;
    private ArrayList<AsyncCallRequest> mAsyncCallRequestList; //재전송 큐

    public NetworkCallManager(Context context) {
        mContext = context;
    }

    public <T> AsyncCall getAsyncCall(Call<T> call) {
        return new AsyncCall<>(NetworkCallManager.this, call);
    }

    public ArrayList<AsyncCallRequest> getAsyncCallRequests() {
        if (mAsyncCallRequestList == null) {
            mAsyncCallRequestList = new ArrayList<>();
        }
        return mAsyncCallRequestList;
    }



    public Call registCall(Call call) {
        //각 Task 의  Call 을 저장하기 때문에, CallList를 갖고있는 Manager 에서 실제 Call 을
        //보내야 하기 때문에 관리해야 한다.
        if (mCallList == null) {
            mCallList = new ArrayList<>();
            // The no-arg Handler binds to the current thread's Looper, so the first registration
            // must run on a Looper thread.
            mCallHandler = new Handler(); //모든 Call 에서 사용할 핸들러 생성 (시간이 지난후 Call 호출 가능)
        }
        mCallList.add(call);
        return call;
    }

    public void removeCall(Call call) {
        if (mCallList != null) {
            // Removal uses equals, so a clone does not remove the call it was cloned from.
            mCallList.remove(call);
        }
    }

    /**
     * Only forgets the tracked calls; they keep running and are not cancelled.
     */
    public void removeAllCall() {
        if (mCallList != null) {
            mCallList.clear();
        }
    }

    private void cancelAllCall() {
        //모니터링 된 모든 Call 을 미사용!! 하고 있는 row에대한 데이타를 날림
        if (mCallHandler != null) {
            // Also drops delayed silent retries that have not started yet.
            mCallHandler.removeCallbacksAndMessages(null);
        }

        if (mCallList != null) {
            for (Call call : mCallList) {
                if (!call.isCanceled()) {
                    call.cancel();
                }
            }
            mCallList.clear();
        }
        if (mAsyncCallRequestList != null) {
            mAsyncCallRequestList.clear();
        }
    }

    public void retryCall(Runnable runnable, int delay) {
        // With no Handler, which happens until the first call is registered, the retry is silently
        // dropped.
        if (mCallHandler != null) {
            mCallHandler.postDelayed(runnable, delay);
        }
    }

    public void showDebugToast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
    }

}
