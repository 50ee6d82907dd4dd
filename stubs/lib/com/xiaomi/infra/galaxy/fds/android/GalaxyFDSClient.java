/*
 * Stand-in for the maker's FDS (object storage) Android client SDK, which no public registry serves:
 * the client interface, with the one call the app makes (cloud/ModemCloudController).
 */
package com.xiaomi.infra.galaxy.fds.android;

import com.xiaomi.infra.galaxy.fds.android.exception.GalaxyFDSClientException;
import com.xiaomi.infra.galaxy.fds.android.model.FDSObject;

public interface GalaxyFDSClient {
    FDSObject getObject(String bucketName, String objectName) throws GalaxyFDSClientException;
}
