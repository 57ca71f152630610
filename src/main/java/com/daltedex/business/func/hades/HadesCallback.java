package com.daltedex.business.func.hades;

/**
 * Playback state that the audio services hand the ad SDK: enabled while playback is paused or
 * stopped, not while it plays.
 */
public interface HadesCallback {

    boolean isEnabled();

    boolean isSupported();
}
