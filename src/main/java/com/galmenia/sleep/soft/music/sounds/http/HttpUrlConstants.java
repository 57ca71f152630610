/*
 * Holds an http base URL computed once from ServerLocator when the class first loads.
 */
package com.galmenia.sleep.soft.music.sounds.http;

import com.daltedex.tark.serverlocating.ServerLocator;

public class HttpUrlConstants {

    public static final String BASE_URL = "http://".concat(ServerLocator.getServerAddress());
}
