package com.daltedex.business.config;

/**
 * Where the server locator takes the server host from: the system property
 * "daltedex.server.host" (host[:port], a scheme is dropped), else the loopback host.
 */
public class ServerLocatingConfig {
    public static final String HOST_PROPERTY = "daltedex.server.host";
    public static final String DEFAULT_HOST = "127.0.0.1";

    public String getServerHost() {
        String host = System.getProperty(HOST_PROPERTY, DEFAULT_HOST).trim();
        int scheme = host.indexOf("://");
        if (scheme >= 0) {
            host = host.substring(scheme + 3);
        }
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host.isEmpty() ? DEFAULT_HOST : host;
    }
}
