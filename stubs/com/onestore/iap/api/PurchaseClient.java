// Stand-in for OneStore's IAP SDK PurchaseClient (com.onestore.iap.api): not the real SDK and no billing service.
// It answers unpaid: a purchase flow ends with onError(RESULT_USER_CANCELED) unless a test's own call to
// setNextPurchase(...) staged the purchase it should deliver; a login flow fails unless setNextLoginAccepted(true).
// setNextBillingNeedsLogin / setNextConnectNeedsUpdate make the next billing check / connect take those branches.
// Every staged answer is used once. Results go straight to the listeners; no OneStore screen is started.
package com.onestore.iap.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class PurchaseClient {

    public interface ServiceConnectionListener {
        void onConnected();

        void onDisconnected();

        void onErrorNeedUpdateException();
    }

    public interface BillingSupportedListener {
        void onSuccess();

        void onError(IapResult iapResult);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface LoginFlowListener {
        void onSuccess();

        void onError(IapResult iapResult);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface PurchaseFlowListener {
        void onSuccess(PurchaseData purchaseData);

        void onError(IapResult iapResult);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface ConsumeListener {
        void onSuccess(PurchaseData purchaseData);

        void onError(IapResult iapResult);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    /** Test hook: builds the purchase the next purchase flow delivers, from the product id and the app's payload. */
    public interface PurchaseSource {
        PurchaseData purchase(String productId, String developerPayload) throws Exception;
    }

    private static PurchaseSource nextPurchase;
    private static boolean nextLoginAccepted;
    private static boolean nextBillingNeedsLogin;
    private static boolean nextConnectNeedsUpdate;

    public static void setNextPurchase(PurchaseSource source) {
        nextPurchase = source;
    }

    public static void setNextLoginAccepted(boolean accepted) {
        nextLoginAccepted = accepted;
    }

    public static void setNextBillingNeedsLogin(boolean needsLogin) {
        nextBillingNeedsLogin = needsLogin;
    }

    public static void setNextConnectNeedsUpdate(boolean needsUpdate) {
        nextConnectNeedsUpdate = needsUpdate;
    }

    private final List<PurchaseData> owned = new ArrayList<>();
    private boolean connected;

    /** The app checks signatures itself (AppSecurity.verifyPurchase), so the key is not needed here. */
    public PurchaseClient(Context context, String base64PublicKey) {
    }

    public void connect(ServiceConnectionListener listener) {
        if (nextConnectNeedsUpdate) {
            nextConnectNeedsUpdate = false;
            listener.onErrorNeedUpdateException();
            return;
        }
        connected = true;
        listener.onConnected();
    }

    public void isBillingSupportedAsync(int apiVersion, BillingSupportedListener listener) {
        if (!connected) {
            listener.onErrorRemoteException();
        } else if (nextBillingNeedsLogin) {
            nextBillingNeedsLogin = false;
            listener.onError(IapResult.RESULT_NEED_LOGIN);
        } else {
            listener.onSuccess();
        }
    }

    public void launchLoginFlowAsync(int apiVersion, Activity activity, int requestCode, LoginFlowListener listener) {
        if (!connected) {
            listener.onErrorRemoteException();
        } else if (nextLoginAccepted) {
            nextLoginAccepted = false;
            listener.onSuccess();
        } else {
            listener.onError(IapResult.RESULT_USER_CANCELED);
        }
    }

    public void launchPurchaseFlowAsync(int apiVersion, Activity activity, int requestCode, String productId,
                                        String productName, String productType, String devPayload,
                                        String gameUserId, boolean promotionApplicable, PurchaseFlowListener listener) {
        if (!connected) {
            listener.onErrorRemoteException();
            return;
        }
        PurchaseSource source = nextPurchase;
        nextPurchase = null;
        if (source == null) {
            listener.onError(IapResult.RESULT_USER_CANCELED);
            return;
        }
        PurchaseData purchaseData;
        try {
            purchaseData = source.purchase(productId, devPayload);
        } catch (Exception e) {
            throw new IllegalStateException("staged purchase failed", e);
        }
        owned.add(purchaseData);
        listener.onSuccess(purchaseData);
    }

    public void consumeAsync(int apiVersion, PurchaseData purchaseData, ConsumeListener listener) {
        if (!connected) {
            listener.onErrorRemoteException();
        } else if (owned.remove(purchaseData)) {
            listener.onSuccess(purchaseData);
        } else {
            listener.onError(IapResult.RESULT_ITEM_NOT_OWNED);
        }
    }

    /** Flows answer their listeners directly, so no OneStore screen result is ever pending here. */
    public boolean handlePurchaseData(Intent data) {
        return false;
    }

    /** Flows answer their listeners directly, so no OneStore screen result is ever pending here. */
    public boolean handleLoginData(Intent data) {
        return false;
    }

    public void terminate() {
        connected = false;
        owned.clear();
    }

    public static void launchUpdateOrInstallFlow(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.onestore.co.kr/")));
    }
}
