// Stand-in for Google Play Billing (com.android.billingclient.api, not rebuilt here): same package, class and method names; nothing is ever bought.
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    String productType;

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private String productType;

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public QueryPurchasesParams build() {
            QueryPurchasesParams params = new QueryPurchasesParams();
            params.productType = productType;
            return params;
        }
    }
}
