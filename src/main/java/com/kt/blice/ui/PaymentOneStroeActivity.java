/*
 * Runs a single in-app product purchase through the store billing client and reports the outcome
 * to the caller through setResult. onCreate reads the product and transaction ids from the intent,
 * and getPublicKey then fetches a license key from the server. initHelper builds a PurchaseClient
 * with that key and connects; the listener chain then runs the billing check, the purchase flow,
 * the payload and signature checks, the consume step, and finally posts the charge to the server.
 * A login requirement detours through loadLoginFlow and, on success, restarts from getPublicKey.
 * Every failure path ends in messageAlert or a dialog that finishes the activity once it is
 * acknowledged.
 */
package com.kt.blice.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.databinding.DataBindingUtil;

import com.kt.blice.R;
import com.kt.blice.application.BliceApplication;
import com.kt.blice.databinding.ActivityPaymentOnestoreBinding;
import com.kt.blice.model.OneStroeCashResponse;
import com.kt.blice.model.PublicKeyResponse;
import com.kt.blice.model.request.BerryBuyRequest;
import com.kt.blice.network.asyncCall.AsyncCallback;
import com.kt.blice.util.AppSecurity;
import com.kt.blice.view.BliceAlertDialog;
import com.onestore.iap.api.IapEnum;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;

import java.util.UUID;

public class PaymentOneStroeActivity extends BaseActivity {


    private final String TAG = getClass().getSimpleName();

    private ActivityPaymentOnestoreBinding binding;
    /**
     * Messages from R.array.payment_error_code, picked by fixed index in the failure paths; the
     * array must have at least 16 entries because index 15 is read in loadLoginFlow.
     */
    private String[] errorMes;

    /**
     * License key returned by the server, kept so the purchase signature is verified against the
     * same key the client was built with.
     */
    private String public_key = "";


    /**
     * Passed as the API version to every PurchaseClient call in this class.
     */
    private static final int IAP_API_VERSION = 5;
    /**
     * Created only in initHelper, so it stays null until the server returns a non-empty key; the
     * purchase steps check it before use.
     */
    private PurchaseClient mPurchaseClient;
    /**
     * Transaction id from the PAYMENT_TID extra, sent with the completed charge and also with the
     * request that every alert posts.
     */
    private String tId = "";
    private String productid = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_payment_onestore);
        BliceApplication.get(this).getComponent().inject(this);

        errorMes = getResources().getStringArray(R.array.payment_error_code);

        tId = getIntent().getStringExtra("PAYMENT_TID");
        productid = getIntent().getStringExtra("PRODUCTID");

        // Without a product id there is nothing to buy, so the flow stops before any server or
        // billing call; with no listener, the alert finishes with result 0.
        if (TextUtils.isEmpty(productid)) {
            messageAlert(errorMes[4], null);
            return;
        }

        getPublicKey();

    }


    private void getPublicKey() {
        // The loading dialog stays up through connection and billing check; in this class it is
        // dismissed only by messageAlert, loadLoginFlow or onBackPressed.
        showLoadingDialog();

        makeCall(api.getPublicKey())
                .enqueue(new AsyncCallback<PublicKeyResponse>() {
                    @Override
                    public void onSuccess(PublicKeyResponse responseData) {
                        // An empty key counts as a failure, because PurchaseClient needs it and
                        // the signature check later uses the same value.
                        if (TextUtils.isEmpty(responseData.getResponse().getOneStoreLicenseKey())) {
                            messageAlert(getString(R.string.http_error_message), null);
                        } else {
                            initHelper(responseData.getResponse().getOneStoreLicenseKey());
                        }
                    }

                    @Override
                    public void onError(PublicKeyResponse responseData) {
                        messageAlert(getString(R.string.http_error_message), null);
                    }

                    @Override
                    public void onHttpError(int statusCode) {
                        messageAlert(getString(R.string.http_error_message), null);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        messageAlert(getString(R.string.http_error_message), null);
                    }
                });
    }

    /**
     * Stores the key for verifyPurchase and connects the billing client; further progress happens
     * only in the mServiceConnectionListener callbacks.
     */
    private void initHelper(String licensKey) {
        public_key = licensKey;
        mPurchaseClient = new PurchaseClient(PaymentOneStroeActivity.this, licensKey);
        mPurchaseClient.connect(mServiceConnectionListener);
    }


    /**
     * Reacts to the billing service binding: a connection starts the support check, a disconnect
     * aborts with an alert, and an outdated billing app finishes with result 2.
     */
    PurchaseClient.ServiceConnectionListener mServiceConnectionListener = new PurchaseClient.ServiceConnectionListener() {

        @Override
        public void onConnected() {
            checkBillingSupportedAndLoadPurchases();
        }

        @Override
        public void onDisconnected() {
            messageAlert(errorMes[4], null);
        }

        @Override
        public void onErrorNeedUpdateException() {
            messageAlert(errorMes[12], new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Result 2 is the code used for every need-update exit here, which the caller
                    // can tell apart from 0 (RESULT_CANCELED) and from 1 (login refused or
                    // failed).
                    setResult(2, getIntent());
                    finish();
                }
            });
        }

    };

    /**
     * A null client here means initHelper never ran, so the flow aborts with an alert.
     */
    private void checkBillingSupportedAndLoadPurchases() {
        if (mPurchaseClient == null) {
            messageAlert(errorMes[14], null);
            return;
        }

        mPurchaseClient.isBillingSupportedAsync(IAP_API_VERSION, mBillingSupportedListener);
    }

    /**
     * On support it reads PRODUCTID from the intent again (the same extra held in productid) and
     * launches the purchase; RESULT_NEED_LOGIN is the only error that leads to a login prompt
     * instead of an alert.
     */
    PurchaseClient.BillingSupportedListener mBillingSupportedListener = new PurchaseClient.BillingSupportedListener() {
        @Override
        public void onSuccess() {
            String id = getIntent().getStringExtra("PRODUCTID");
            buyProduct(id, IapEnum.ProductType.IN_APP);
        }

        @Override
        public void onError(IapResult iapResult) {
            if (IapResult.RESULT_NEED_LOGIN == iapResult) {
                loadLoginFlow();
            } else {
                messageAlert(errorMes[14], null);
            }
        }

        @Override
        public void onErrorRemoteException() {
            messageAlert(errorMes[3], null);
        }

        @Override
        public void onErrorSecurityException() {
            messageAlert(errorMes[13], null);
        }

        @Override
        public void onErrorNeedUpdateException() {
            messageAlert(errorMes[12], new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    setResult(2, getIntent());
                    finish();
                }
            });
        }
    };

    /**
     * Asks before starting the login flow: OK launches it with request code 2001, which
     * onActivityResult matches, and Cancel finishes with result 1.
     */
    private void loadLoginFlow() {
        dismissLoadingDialog();
        if (mPurchaseClient == null) {
            return;
        }

        BliceAlertDialog.builder(this)
                .setMessage(errorMes[15])
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mPurchaseClient.launchLoginFlowAsync(IAP_API_VERSION, PaymentOneStroeActivity.this, 2001, mLoginFlowListener);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        setResult(1, getIntent());
                        finish();
                    }
                }).show();
    }

    /**
     * After a successful login the whole sequence restarts from getPublicKey, so a new
     * PurchaseClient is built and connected before the support check runs again.
     */
    PurchaseClient.LoginFlowListener mLoginFlowListener = new PurchaseClient.LoginFlowListener() {
        @Override
        public void onSuccess() {
            getPublicKey();
        }

        @Override
        public void onError(IapResult iapResult) {
            // The client's own error description is shown, and acknowledging it finishes with
            // result 1, the same code as declining the login prompt.
            messageAlert(iapResult.getDescription(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    setResult(1, getIntent());
                    finish();
                }
            });

        }

        @Override
        public void onErrorRemoteException() {
            messageAlert(errorMes[3], null);
        }

        @Override
        public void onErrorSecurityException() {
            messageAlert(errorMes[13], null);
        }

        @Override
        public void onErrorNeedUpdateException() {
            messageAlert(errorMes[12], new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    setResult(2, getIntent());
                    finish();
                }
            });
        }
    };

    private void buyProduct(String productId, IapEnum.ProductType productType) {
        if (mPurchaseClient == null) {
            messageAlert(errorMes[3], null);
            return;
        }

        // A fresh random payload is saved under PAYLOAD before launching; isValidPayload later
        // accepts only a purchase carrying this exact value, and each launch overwrites the
        // previous one.
        String developPayload = UUID.randomUUID().toString();
        preferences.setPerfString("PAYLOAD", developPayload);

        // Request code 1001 must match the case in onActivityResult, which hands the returned data
        // to the client so that mPurchaseFlowListener gets called.
        mPurchaseClient.launchPurchaseFlowAsync(IAP_API_VERSION, PaymentOneStroeActivity.this, 1001, productId, "", productType.getType(), developPayload, "", false, mPurchaseFlowListener);
    }

    /**
     * Called only after the payload and signature checks pass; the server hears of the charge only
     * from mConsumeListener.onSuccess.
     */
    private void consumeItem(PurchaseData purchaseData) {
        if (mPurchaseClient == null) {
            messageAlert(errorMes[3], null);
            return;
        }

        mPurchaseClient.consumeAsync(IAP_API_VERSION, purchaseData, mConsumeListener);
    }

    /**
     * Posts a charge-info request built from only tId and productid and ignores every outcome;
     * messageAlert calls it on each alert, so every alert path sends it.
     */
    private void errorBerryChargeInfo() {
        BerryBuyRequest berryBuyRequest = new BerryBuyRequest(tId, productid);
        makeCall(api.postBerryChargeInfo(berryBuyRequest))
                .enqueue(true, new AsyncCallback<OneStroeCashResponse>() {
                    @Override
                    public void onSuccess(OneStroeCashResponse responseData) {

                    }

                    @Override
                    public void onError(OneStroeCashResponse responseData) {

                    }

                    @Override
                    public void onHttpError(int statusCode) {

                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                    }
                });
    }

    /**
     * Compares against the payload stored by buyProduct; a null responsePayload gives false, since
     * String.equals(null) is false.
     */
    private boolean isValidPayload(String responsePayload) {
        String s = preferences.getPerfString("PAYLOAD");
        return s.equals(responsePayload);
    }

    /* 결재 수행후 signature 확인 */
    PurchaseClient.PurchaseFlowListener mPurchaseFlowListener = new PurchaseClient.PurchaseFlowListener() {
        @Override
        public void onSuccess(PurchaseData purchaseData) {
            // A purchase that does not carry the payload saved for this launch is rejected before
            // the signature is even checked.
            if (!isValidPayload(purchaseData.getDeveloperPayload())) {
                messageAlert(errorMes[3], null);
                return;
            }

            // The signed purchase data is checked with the license key from the server; only a
            // passing check leads to consuming the item.
            if (AppSecurity.verifyPurchase(public_key, purchaseData.getPurchaseData(), purchaseData.getSignature())) {
                consumeItem(purchaseData);
            } else {
                messageAlert(errorMes[3], null);
            }
        }

        @Override
        public void onError(IapResult iapResult) {
            messageAlert(iapResult.getDescription(), null);
        }

        @Override
        public void onErrorRemoteException() {
            messageAlert(errorMes[3], null);
        }

        @Override
        public void onErrorSecurityException() {
            messageAlert(errorMes[13], null);
        }

        @Override
        public void onErrorNeedUpdateException() {
            messageAlert(errorMes[12], new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    setResult(2, getIntent());
                    finish();
                }
            });
        }
    };


    /**
     * Once consumption succeeds, the purchase data and tId go to postBerryChargeInfo; the server's
     * cashChargeNo returns to the caller with RESULT_OK, while any server failure finishes with
     * RESULT_CANCELED and shows no alert.
     */
    PurchaseClient.ConsumeListener mConsumeListener = new PurchaseClient.ConsumeListener() {
        @Override
        public void onSuccess(PurchaseData purchaseData) {
            makeCall(api.postBerryChargeInfo(new BerryBuyRequest(purchaseData, tId)))
                    .enqueue(true, new AsyncCallback<OneStroeCashResponse>() {
                        @Override
                        public void onSuccess(OneStroeCashResponse responseData) {
                            Intent intent = getIntent();
                            intent.putExtra("cashChargeNo", responseData.getResponse().getCashChargeNo());
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                        @Override
                        public void onError(OneStroeCashResponse responseData) {
                            setResult(RESULT_CANCELED, getIntent());
                            finish();
                        }

                        @Override
                        public void onHttpError(int statusCode) {
                            setResult(RESULT_CANCELED, getIntent());
                            finish();
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            setResult(RESULT_CANCELED, getIntent());
                            finish();
                        }
                    });
        }

        @Override
        public void onErrorRemoteException() {
            messageAlert(errorMes[3], null);
        }

        @Override
        public void onErrorSecurityException() {
            messageAlert(errorMes[13], null);
        }

        @Override
        public void onErrorNeedUpdateException() {
            messageAlert(errorMes[12], new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    setResult(2, getIntent());
                    finish();
                }
            });
        }

        @Override
        public void onError(IapResult iapResult) {
            messageAlert(errorMes[3], null);
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request codes 1001 and 2001 are forwarded, and only when the launched screen
        // returned RESULT_OK; other results never reach mPurchaseClient, so no listener is called
        // from here.
        switch (requestCode) {
            case 1001: // PurchaseFlow
                if (resultCode == RESULT_OK) {
                    mPurchaseClient.handlePurchaseData(data);
                }
                break;
            case 2001: // LoginFlow
                if (resultCode == RESULT_OK) {
                    mPurchaseClient.handleLoginData(data);
                }
                break;
        }

    }

    /**
     * With a null listener, acknowledging the dialog finishes with result 0, the value of
     * RESULT_CANCELED.
     */
    private void messageAlert(String message, DialogInterface.OnClickListener click) {
        messageAlert(message, click, 0);
    }

    private void messageAlert(String message, DialogInterface.OnClickListener click, int resultCode) {
        // Each alert first sends the charge-info request and hides the loading dialog, so the
        // alert is not shown under it.
        errorBerryChargeInfo();
        dismissLoadingDialog();
        // Only when no listener is given does acknowledging finish with resultCode; a given
        // listener sets the result itself.
        if (click == null) {
            click = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    setResult(resultCode, getIntent());
                    finish();
                }
            };


        }

        BliceAlertDialog.builder(this)
                .setMessage(message)
                .setNegativeButton(R.string.ok, click)
                .show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The client exists only after initHelper ran, so an early exit (empty product id or a
        // failed key fetch) leaves nothing to terminate.
        if (mPurchaseClient == null) {
            return;
        }
        mPurchaseClient.terminate();

    }

    @Override
    public void onBackPressed() {
        dismissLoadingDialog();
        super.onBackPressed();
    }
}
