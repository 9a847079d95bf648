// Stand-in for the GDPR consent library, which is not served here: no consent form is shown and
// no consent is ever given, so ads are asked for as non-personalized.
package com.ixidev.gdpr;

import android.content.Context;

public class GDPRChecker {
    public enum Request { PERSONALIZED, NON_PERSONALIZED }

    public static Request getRequest() {
        return Request.NON_PERSONALIZED;
    }

    public GDPRChecker withContext(Context context) {
        return this;
    }

    public GDPRChecker withPrivacyUrl(String privacyUrl) {
        return this;
    }

    public GDPRChecker withPublisherIds(String... publisherIds) {
        return this;
    }

    public void check() {
    }
}
