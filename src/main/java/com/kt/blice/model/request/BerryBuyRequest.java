/*
 * Request body that reports a purchase result, serialized by Jackson from package-private fields.
 * Both constructors fix storeFg and packageName to the same constant strings.
 */
package com.kt.blice.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.kt.blice.model.javainterface.JavascriptResult;
import com.onestore.iap.api.PurchaseData;

public class BerryBuyRequest {

    @JsonProperty("tid")
    String tid;

    @JsonProperty("productId")
    String productId;
    @JsonProperty("storeFg")
    String storeFg;
    @JsonProperty("txid")
    String txid;
    @JsonProperty("resultCode")
    String resultCode;
    @JsonProperty("receipt")
    String receipt;
    @JsonProperty("purchaseId")
    String purchaseId;

    @JsonProperty("packageName")
    String packageName;


    /**
     * Success report. It copies productId and purchaseId from the purchase data, puts the
     * developer payload into txid and sets resultCode to CODE_0000.
     */
    public BerryBuyRequest(PurchaseData purchaseData, String tid) {
        this.tid = tid;
        this.productId = purchaseData.getProductId();
        this.storeFg = "onestore";
        this.txid = purchaseData.getDeveloperPayload();
        this.resultCode = JavascriptResult.Result.CODE_0000;
        this.receipt = "";
        this.purchaseId = purchaseData.getPurchaseId();
        this.packageName = "com.kt.blice";
    }

    /**
     * Failure report when only tid and productId are known. txid, receipt and purchaseId become
     * empty strings, and resultCode is CODE_9999.
     */
    public BerryBuyRequest(String tid, String productId) {
        this.tid = tid;
        this.productId = productId;
        this.storeFg = "onestore";
        this.txid = "";
        this.resultCode = JavascriptResult.Result.CODE_9999;
        this.receipt = "";
        this.purchaseId = "";
        this.packageName = "com.kt.blice";
    }

}
