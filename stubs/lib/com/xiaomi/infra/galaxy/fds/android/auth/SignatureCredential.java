/*
 * Stand-in for the maker's FDS (object storage) Android client SDK, which no public registry serves:
 * the access key and secret a client signs its requests with, as the app builds it
 * (cloud/ModemCloudController).
 */
package com.xiaomi.infra.galaxy.fds.android.auth;

public class SignatureCredential {
    private final String mAccessKeyId;
    private final String mSecretAccessKey;

    public SignatureCredential(String accessKeyId, String secretAccessKey) {
        mAccessKeyId = accessKeyId;
        mSecretAccessKey = secretAccessKey;
    }
}
