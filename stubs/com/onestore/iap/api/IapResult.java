// Stand-in for OneStore's IAP SDK IapResult (com.onestore.iap.api): not the real SDK; only the results this
// stand-in answers with.
package com.onestore.iap.api;

public enum IapResult {
    RESULT_USER_CANCELED("The payment or login was not completed."),
    RESULT_NEED_LOGIN("Login to ONE store is required."),
    RESULT_ITEM_NOT_OWNED("The item is not owned.");

    private final String description;

    IapResult(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
