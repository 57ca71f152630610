// Stands in for the tark library's server regions; CHINA's address is the located server host as
// for every other region here.
package com.daltedex.tark.serverlocating;

public enum ServerRegion {
    UNKNOWN(0), GLOBAL(1), AP(2), EU(3), CHINA(4);

    private final int region;

    ServerRegion(int region) {
        this.region = region;
    }

    public int getRegion() {
        return region;
    }

    public String getServerAddress() {
        return ServerLocator.getServerAddress();
    }
}
