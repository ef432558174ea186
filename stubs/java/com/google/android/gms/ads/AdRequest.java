// Stand-in for the Google Mobile Ads SDK's AdRequest (play-services-ads, not served with the API the app uses):
// an empty request for the stand-in ad service, which serves no ads.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
