/*
 * Stand-in for the maker's FDS (object storage) Android client SDK, which no public registry serves:
 * a fetched object, its metadata and content, with the members the app calls
 * (cloud/ModemCloudController).
 */
package com.xiaomi.infra.galaxy.fds.android.model;

import java.io.IOException;
import java.io.InputStream;

public class FDSObject {
    private final ObjectMetadata mObjectMetadata;
    private final InputStream mObjectContent;

    public FDSObject(ObjectMetadata objectMetadata, InputStream objectContent) {
        mObjectMetadata = objectMetadata;
        mObjectContent = objectContent;
    }

    public ObjectMetadata getObjectMetadata() {
        return mObjectMetadata;
    }

    public InputStream getObjectContent() {
        return mObjectContent;
    }

    public void close() {
        if (mObjectContent != null) {
            try {
                mObjectContent.close();
            } catch (IOException e) {
            }
        }
    }
}
