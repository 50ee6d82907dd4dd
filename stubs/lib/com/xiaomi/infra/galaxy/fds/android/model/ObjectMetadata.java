/*
 * Stand-in for the maker's FDS (object storage) Android client SDK, which no public registry serves:
 * the metadata of a fetched object, with the member the app calls (cloud/ModemCloudController).
 */
package com.xiaomi.infra.galaxy.fds.android.model;

public class ObjectMetadata {
    private final long mContentLength;

    public ObjectMetadata(long contentLength) {
        mContentLength = contentLength;
    }

    public long getContentLength() {
        return mContentLength;
    }
}
