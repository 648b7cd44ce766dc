// Stand-in for OneStore's IAP SDK IapEnum (com.onestore.iap.api): not the real SDK; only the product type the app uses.
package com.onestore.iap.api;

public class IapEnum {

    public enum ProductType {
        IN_APP("inapp");

        private final String type;

        ProductType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
