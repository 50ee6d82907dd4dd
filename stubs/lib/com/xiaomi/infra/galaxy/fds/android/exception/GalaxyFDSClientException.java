/*
 * Stand-in for the maker's FDS (object storage) Android client SDK, which no public registry serves:
 * the checked exception a client request fails with (caught in cloud/ModemCloudController).
 */
package com.xiaomi.infra.galaxy.fds.android.exception;

public class GalaxyFDSClientException extends Exception {
    public GalaxyFDSClientException(String message) {
        super(message);
    }
}
