/*
 * Maps server regions to usage-reporting hosts: unknown and global both go to the US host, and
 * China uses that region's own server address. getDomain chooses, based on an A/B flag that
 * defaults to true, between this regional mapping and ServerLocator's general server address.
 */
package com.daltedex.business.func.noah.usage;

import android.util.SparseArray;

import com.daltedex.business.bbase;
import com.daltedex.tark.serverlocating.ServerLocator;
import com.daltedex.tark.serverlocating.ServerRegion;

public class ServerDomains {
    private static final String usaDomain = "usa-usage.example";
    private static final String apDomain = "ap-usage.example";
    private static final String euDomain = "eu-usage.example";
    private static final String chinaDomain = ServerRegion.CHINA.getServerAddress();

    private static SparseArray<String> domainByRegion = new SparseArray<>();

    static {
        domainByRegion.put(ServerRegion.UNKNOWN.getRegion(), usaDomain);
        domainByRegion.put(ServerRegion.GLOBAL.getRegion(), usaDomain);
        domainByRegion.put(ServerRegion.AP.getRegion(), apDomain);
        domainByRegion.put(ServerRegion.EU.getRegion(), euDomain);
        domainByRegion.put(ServerRegion.CHINA.getRegion(), chinaDomain);
    }

    public static String getDomainForRegion(int region) {
        // Returns null for a region code that has no entry.
        return domainByRegion.get(region);
    }

    public static String getDomain() {
        // The flag is read and logged on every call, so a changed value applies to the next
        // lookup.
        boolean newDomain = bbase.abTest().getBoolean("sw204", true);
        bbase.log("SwitchNewDomain", String.valueOf(newDomain));
        if (newDomain) {
            return getDomainForRegion(ServerLocator.getRegion(true));
        } else {
            return ServerLocator.getServerAddress();
        }
    }
}
