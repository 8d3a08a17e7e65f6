// Stand-in for Google Mobile Ads' AdRequest (an ad service, not rebuilt here).
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    public static class Builder {
        public Builder setRequestAgent(String requestAgent) {
            // The agent is ignored, unlike the library.
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
