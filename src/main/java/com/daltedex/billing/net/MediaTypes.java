/*
 * The JSON media type with a UTF-8 charset, shared as one constant.
 */
package com.daltedex.billing.net;

import okhttp3.MediaType;

class MediaTypes {
    static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
}
