// Stand-in for Google Play Billing (com.android.billingclient.api, not rebuilt here): same package, class and method names; nothing is ever bought.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class QueryProductDetailsParams {
    List<Product> productList = new ArrayList<>();

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private List<Product> productList = new ArrayList<>();

        public Builder setProductList(List<Product> productList) {
            this.productList = productList;
            return this;
        }

        /**
         * Copies the list with no checks, unlike Play Billing, which rejects a missing list or
         * products of mixed types.
         */
        public QueryProductDetailsParams build() {
            QueryProductDetailsParams params = new QueryProductDetailsParams();
            params.productList = new ArrayList<>(productList);
            return params;
        }
    }

    public static class Product {
        String productId;
        String productType;

        public static Builder newBuilder() { return new Builder(); }

        public static class Builder {
            private String productId;
            private String productType;

            public Builder setProductId(String productId) {
                this.productId = productId;
                return this;
            }

            public Builder setProductType(String productType) {
                this.productType = productType;
                return this;
            }

            /**
             * Accepts a null id or type, where Play Billing's build() throws.
             */
            public Product build() {
                Product product = new Product();
                product.productId = productId;
                product.productType = productType;
                return product;
            }
        }
    }
}
