/*
 * Tests the in-app charge flow. A page on WebActivity calls "requestPayment", which starts
 * PaymentOneStroeActivity. A stubbed PurchaseClient then answers as the store. The purchase JSON's
 * signature is checked against the RSA public key that the test backend serves, and the outcome
 * goes back to the page as a javascript: call of its success or error callback. setUpStore makes a
 * fresh key pair for every test. clearStore resets the static PurchaseClient switches so one
 * test's store answers cannot carry into the next. The last two tests cover PaymentPGActivity, a
 * separate payment WebView screen opened by "createPaymentView".
 */
package com.kt.blice.ui;

import static com.kt.blice.ui.SocialLoginTest.loadedUrl;
import static com.kt.blice.ui.SocialLoginTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.kt.blice.BliceTest;
import com.kt.blice.R;
import com.kt.blice.backend.BackendServer;
import com.kt.blice.view.BliceAlertDialog;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Base64;
import java.util.List;

public class PaymentTest extends BliceTest {

    private static final String CHARGE_PAGE = "https://www.webnovel.example/mw/payment/berryCharge.kt";
    /**
     * The callback names in this request are the function names that appear in the javascript:
     * URLs the tests expect.
     */
    private static final String PAYMENT = "{\"tid\":\"T-2024-0001\",\"productId\":\"berry_100\","
            + "\"successCallback\":\"chargeDone\",\"errorCallback\":\"chargeFailed\"}";

    /**
     * The private half signs the stubbed purchases, and the public half is what the backend hands
     * the app as the license key.
     */
    private KeyPair license;
    /**
     * The tests pick messages from this array by index: 3 for a refused purchase, 12 for a store
     * update, 15 for a store login.
     */
    private String[] errors;

    @Before
    public void setUpStore() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        license = generator.generateKeyPair();
        // getEncoded gives the X.509 form of the public key, sent Base64-encoded.
        server.setOneStoreLicenseKey(Base64.getEncoder().encodeToString(license.getPublic().getEncoded()));
        errors = app.getResources().getStringArray(R.array.payment_error_code);
        grantPermissions();
    }

    @After
    public void clearStore() {
        PurchaseClient.setNextPurchase(null);
        PurchaseClient.setNextLoginAccepted(false);
        PurchaseClient.setNextBillingNeedsLogin(false);
        PurchaseClient.setNextConnectNeedsUpdate(false);
    }

    /** The purchase OneStore delivers: its JSON carries the app's payload and is signed with the given key. */
    private static PurchaseClient.PurchaseSource signedBy(PrivateKey key, String payloadOverride) {
        // The lambda builds the purchase JSON with a fixed purchaseId. Its developerPayload is the
        // payload the app passed, unless an override is given. The UTF-8 bytes of that JSON are
        // signed with SHA512withRSA, so with a null override only the key decides whether the
        // check passes.
        return (productId, payload) -> {
            String json = new JSONObject().put("productId", productId).put("purchaseId", "P-551")
                    .put("developerPayload", payloadOverride != null ? payloadOverride : payload).toString();
            Signature signature = Signature.getInstance("SHA512withRSA");
            signature.initSign(key);
            signature.update(json.getBytes(StandardCharsets.UTF_8));
            return new PurchaseData(json, Base64.getEncoder().encodeToString(signature.sign()));
        };
    }

    private WebActivity chargePage() {
        return start(WebActivity.class, new Intent(app, WebActivity.class).putExtra("EXTRA_URL", CHARGE_PAGE)).get();
    }

    private PaymentOneStroeActivity requestPayment(WebActivity web) throws Exception {
        page(web, "requestPayment", PAYMENT);
        // startChild returns the activity that the web screen started in response to the page
        // call.
        return startChild(web, PaymentOneStroeActivity.class);
    }

    private static Dialog alert(String message) {
        // The alert appears asynchronously, so the looper runs until a BliceAlertDialog is showing
        // before its text is read.
        waitFor(() -> latestDialog() instanceof BliceAlertDialog && latestDialog().isShowing());
        assertEquals(message, dialogMessage(latestDialog()));
        return latestDialog();
    }

    /** The user confirms the error message; the page is told through its error callback. */
    private void assertRefused(WebActivity web, String message) throws Exception {
        PaymentOneStroeActivity pay = requestPayment(web);
        clickDialogButton(alert(message), web.getString(R.string.ok));
        // Only after the payment screen's result is handed back does the web screen load the error
        // callback.
        returnResult(web, pay);
        assertEquals("javascript:chargeFailed();", loadedUrl(web));
    }

    @Test
    public void paidPurchaseGivesChargeNoToSuccessCallback() throws Exception {
        PurchaseClient.setNextPurchase(signedBy(license.getPrivate(), null));
        WebActivity web = chargePage();
        PaymentOneStroeActivity pay = requestPayment(web);
        // A good purchase finishes the payment screen without any dialog.
        waitFor(pay::isFinishing);
        returnResult(web, pay);
        // The success callback receives the charge number as a quoted argument. With a failure,
        // the error callback is called with no argument.
        assertEquals("javascript:chargeDone('C1')", loadedUrl(web));

        List<BackendServer.ChargeResult> charges = server.getChargeResults();
        // Exactly one charge report is made. tid and productId come from the page request,
        // purchaseId from the purchase, and txid matches the payload the app stored under
        // "PAYLOAD".
        assertEquals(1, charges.size());
        assertEquals("T-2024-0001", charges.get(0).request.get("tid"));
        assertEquals("berry_100", charges.get(0).request.get("productId"));
        assertEquals("P-551", charges.get(0).request.get("purchaseId"));
        assertEquals(preferences.getPerfString("PAYLOAD"), charges.get(0).request.get("txid"));
    }

    @Test
    public void unpaidAnswerShowsStoreMessageAndCallsErrorCallback() throws Exception {
        // With no purchase set, the stub answers user-cancelled, and the store's own description
        // is shown.
        assertRefused(chargePage(), IapResult.RESULT_USER_CANCELED.getDescription());
        // A failure is still reported to the backend, asynchronously, with result code 9999 and no
        // charge number.
        waitFor(() -> !server.getChargeResults().isEmpty());
        assertNull(server.getChargeResults().get(0).cashChargeNo);
        assertEquals("9999", server.getChargeResults().get(0).request.get("resultCode"));
    }

    @Test
    public void purchaseWithBadSignatureOrOtherPayloadIsRefused() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        // A purchase signed by an unrelated key fails the signature check.
        PurchaseClient.setNextPurchase(signedBy(generator.generateKeyPair().getPrivate(), null));
        assertRefused(chargePage(), errors[3]);

        // Here the signature is valid, but the payload differs from the one the app sent, and that
        // alone is enough to refuse it.
        PurchaseClient.setNextPurchase(signedBy(license.getPrivate(), "payload-of-another-purchase"));
        assertRefused(chargePage(), errors[3]);

        // Both refusals reach the backend, and neither gets a charge number.
        waitFor(() -> server.getChargeResults().size() == 2);
        for (BackendServer.ChargeResult charge : server.getChargeResults()) {
            assertNull(charge.cashChargeNo);
        }
    }

    @Test
    public void missingLicenseKeyShowsServerError() throws Exception {
        // An empty license key counts as a server error, so the generic HTTP error message is
        // shown.
        server.setOneStoreLicenseKey("");
        assertRefused(chargePage(), app.getString(R.string.http_error_message));
    }

    @Test
    public void requestWithoutProductIdIsNotStarted() throws Exception {
        WebActivity web = chargePage();
        // The page call answers synchronously with JSON. A request without productId gets
        // resultCode 1000 and starts no payment screen.
        String answer = (String) page(web, "requestPayment",
                "{\"tid\":\"T-2024-0001\",\"successCallback\":\"chargeDone\",\"errorCallback\":\"chargeFailed\"}");
        assertEquals("1000", new JSONObject(answer).getString("resultCode"));
        assertEquals(web.getString(R.string.error_message1), new JSONObject(answer).getString("resultMessage"));
        assertFalse(isStarted(web, PaymentOneStroeActivity.class));
    }

    @Test
    public void storeLoginIsAskedThenThePurchaseGoesOnOrTheUserCancels() throws Exception {
        PurchaseClient.setNextBillingNeedsLogin(true);
        PurchaseClient.setNextLoginAccepted(true);
        PurchaseClient.setNextPurchase(signedBy(license.getPrivate(), null));
        WebActivity web = chargePage();
        PaymentOneStroeActivity pay = requestPayment(web);
        // With store login needed and accepted, OK on the login alert lets the same purchase go on
        // to success.
        clickDialogButton(alert(errors[15]), web.getString(R.string.ok));
        waitFor(pay::isFinishing);
        returnResult(web, pay);
        assertEquals("javascript:chargeDone('C1')", loadedUrl(web));

        PurchaseClient.setNextBillingNeedsLogin(true);
        pay = requestPayment(web);
        // Cancelling the login ends the payment screen with result code 1. The page's last URL
        // stays the earlier callback, so no callback is loaded.
        clickDialogButton(alert(errors[15]), web.getString(R.string.cancel));
        assertEquals(1, shadowOf(pay).getResultCode());
        returnResult(web, pay);
        assertEquals("javascript:chargeDone('C1')", loadedUrl(web));
    }

    @Test
    public void storeUpdateNeededOpensInstallFlow() throws Exception {
        PurchaseClient.setNextConnectNeedsUpdate(true);
        WebActivity web = chargePage();
        PaymentOneStroeActivity pay = requestPayment(web);
        clickDialogButton(alert(errors[12]), web.getString(R.string.ok));
        // OK on the update alert ends the payment screen with result code 2. The web screen then
        // starts an ACTION_VIEW install intent and leaves the charge page as it is.
        assertEquals(2, shadowOf(pay).getResultCode());
        returnResult(web, pay);
        Intent install = nextStarted(web);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(CHARGE_PAGE, loadedUrl(web));
    }

    private PaymentPGActivity paymentPage(WebActivity web) throws Exception {
        // The JSON's url becomes the page the payment screen loads, and its title goes into the
        // title bar.
        page(web, "createPaymentView", "{\"url\":\"https://pg.webnovel.example/pay/start\",\"title\":\"베리 충전\"}");
        return startChild(web, PaymentPGActivity.class);
    }

    @Test
    public void paymentPageReturnsUriOrReloadToWebScreen() throws Exception {
        WebActivity web = chargePage();
        PaymentPGActivity pg = paymentPage(web);
        assertEquals("베리 충전", ((TextView) pg.findViewById(R.id.title_text)).getText().toString());
        assertEquals("https://pg.webnovel.example/pay/start", loadedUrl(pg));
        assertNotNull(shadowOf((WebView) pg.findViewById(R.id.webView)).getLastAdditionalHttpHeaders());

        // The "uri" type finishes the payment screen, and the web screen loads the given URL.
        page(pg, "closePaymentView", "{\"type\":\"uri\",\"url\":\"https://www.webnovel.example/mw/payment/done.kt\"}");
        assertTrue(pg.isFinishing());
        returnResult(web, pg);
        assertEquals("https://www.webnovel.example/mw/payment/done.kt", loadedUrl(web));

        // The page moved on by itself; "reload" loads where it is now again, with the app's headers.
        WebView webView = web.findViewById(R.id.webView);
        // The web view is moved on by hand so that "reload" can be told apart from loading the
        // original charge page.
        webView.loadUrl("https://www.webnovel.example/mw/payment/receipt.kt");
        pg = paymentPage(web);
        page(pg, "closePaymentView", "{\"type\":\"reload\"}");
        returnResult(web, pg);
        assertEquals("https://www.webnovel.example/mw/payment/receipt.kt", loadedUrl(web));
        assertNotNull(shadowOf(webView).getLastAdditionalHttpHeaders());
    }

    @Test
    public void paymentPageButtonsAndBackGoToPageScript() throws Exception {
        PaymentPGActivity pg = paymentPage(chargePage());
        View back = pg.findViewById(R.id.title_back);
        page(pg, "removeBtn");
        // removeBtn uses INVISIBLE, so the back button keeps its space in the title bar.
        assertEquals(View.INVISIBLE, back.getVisibility());
        page(pg, "createBtn");
        assertEquals(View.VISIBLE, back.getVisibility());

        // Back is handed to the page's onAppBtnBack script and does not close the screen.
        pg.onBackPressed();
        assertEquals("javascript:onAppBtnBack()", loadedUrl(pg));
        assertFalse(pg.isFinishing());

        ((WebView) pg.findViewById(R.id.webView)).loadUrl("https://pg.webnovel.example/pay/card");
        back.performClick();
        assertEquals("javascript:onAppBtnBack()", loadedUrl(pg));
    }
}
