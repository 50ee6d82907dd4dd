/*
 * Stand-in for the maker's FDS (object storage) Android client SDK, which no public registry serves:
 * the client configuration, with only the setters the app calls (cloud/ModemCloudController). It
 * holds the values; GalaxyFDSClientImpl reads the endpoint.
 */
package com.xiaomi.infra.galaxy.fds.android;

import com.xiaomi.infra.galaxy.fds.android.auth.SignatureCredential;

public class FDSClientConfiguration {
    private String mEndpoint;
    private boolean mHttpsEnabled;
    private boolean mCdnForDownloadEnabled;
    private SignatureCredential mCredential;

    public void setEndpoint(String endpoint) {
        mEndpoint = endpoint;
    }

    public void enableHttps(boolean enabled) {
        mHttpsEnabled = enabled;
    }

    public void enableCdnForDownload(boolean enabled) {
        mCdnForDownloadEnabled = enabled;
    }

    public void setCredential(SignatureCredential credential) {
        mCredential = credential;
    }

    String getEndpoint() {
        return mEndpoint;
    }
}
