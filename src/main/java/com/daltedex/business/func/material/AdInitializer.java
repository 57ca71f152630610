/*
 * Sets up an ad SDK with an id and hands out the shared MaterialManager.
 */
package com.daltedex.business.func.material;

public interface AdInitializer {
    void initialize(String eventId);
    MaterialManager getManager();
}
