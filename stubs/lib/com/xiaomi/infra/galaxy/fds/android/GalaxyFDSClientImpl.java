/*
 * Stand-in for the maker's FDS (object storage) Android client SDK, which no public registry serves.
 * The maker's storage service and its request protocol are not part of this project, so the
 * stand-in fetches nothing: with no endpoint configured it refuses the request the way a client
 * without an endpoint would, and with one it refuses too, saying the service is not available here.
 * The app's code only ever configures no endpoint (UrlPermissionCheckDefaultInit.getUrl returns null).
 */
package com.xiaomi.infra.galaxy.fds.android;

import com.xiaomi.infra.galaxy.fds.android.exception.GalaxyFDSClientException;
import com.xiaomi.infra.galaxy.fds.android.model.FDSObject;

public class GalaxyFDSClientImpl implements GalaxyFDSClient {
    private final FDSClientConfiguration mConfig;

    public GalaxyFDSClientImpl(FDSClientConfiguration config) {
        mConfig = config;
    }

    @Override
    public FDSObject getObject(String bucketName, String objectName) throws GalaxyFDSClientException {
        String endpoint = (mConfig == null) ? null : mConfig.getEndpoint();
        if (endpoint == null || endpoint.isEmpty()) {
            throw new GalaxyFDSClientException("No endpoint configured, cannot get object "
                    + objectName + " from bucket " + bucketName);
        }
        throw new GalaxyFDSClientException("The FDS service at " + endpoint
                + " is not available to this client, cannot get object " + objectName
                + " from bucket " + bucketName);
    }
}
