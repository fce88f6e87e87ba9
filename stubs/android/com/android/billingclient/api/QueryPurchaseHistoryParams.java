// Stand-in for Google Play Billing (com.android.billingclient.api, not rebuilt here): same package, class and method names; nothing is ever bought.
package com.android.billingclient.api;

public final class QueryPurchaseHistoryParams {
    String productType;

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private String productType;

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public QueryPurchaseHistoryParams build() {
            QueryPurchaseHistoryParams params = new QueryPurchaseHistoryParams();
            params.productType = productType;
            return params;
        }
    }
}
