// Stand-in for the UMP consent SDK (com.google.android.ump, not served): same package, class and method names; no network.
package com.google.android.ump;

public class ConsentRequestParameters {
    public static final class Builder {
        public Builder setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
