package com.daltedex.business.utils;

import com.daltedex.tark.serverlocating.ServerLocator;

/**
 * Ports of the SDK's server, taken from the located server address.
 */
public final class NetworkEnv {
    private NetworkEnv() {
    }

    /**
     * The port written in the server address, else the scheme's default (80 or 443).
     */
    public static int getServerPort(boolean https) {
        String address = ServerLocator.getServerAddress();
        int colon = address == null ? -1 : address.lastIndexOf(':');
        if (colon > 0 && colon < address.length() - 1) {
            try {
                return Integer.parseInt(address.substring(colon + 1));
            } catch (NumberFormatException ignored) {
            }
        }
        return https ? 443 : 80;
    }
}
