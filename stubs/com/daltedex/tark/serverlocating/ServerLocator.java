// Stands in for the server-locating service of the tark library: no lookup over the network; the
// host comes from the one setting that ServerLocatingConfig reads (system property
// "daltedex.server.host", loopback by default), and the region is always GLOBAL.
package com.daltedex.tark.serverlocating;

import com.daltedex.business.config.ServerLocatingConfig;

public final class ServerLocator {
    private static ServerLocatingConfig config;

    private ServerLocator() {
    }

    public static synchronized void init(ServerLocatingConfig locatingConfig) {
        config = locatingConfig;
    }

    /**
     * host[:port] of the server; before init the default config is used.
     */
    public static synchronized String getServerAddress() {
        if (config == null) {
            config = new ServerLocatingConfig();
        }
        return config.getServerHost();
    }

    /**
     * The located region's code; located is whether a fresh lookup may be used (none happens here).
     */
    public static int getRegion(boolean located) {
        return ServerRegion.GLOBAL.getRegion();
    }
}
