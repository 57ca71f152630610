package com.daltedex.business.func.hades;

/**
 * The sound-mix service's setting for the ad SDK: keep-awake while the mix is paused or stopped,
 * not while it plays.
 */
public interface HadesConfig {

    boolean isEnabled();

    boolean isKeepAwake();
}
