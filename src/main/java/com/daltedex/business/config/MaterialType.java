package com.daltedex.business.config;

/**
 * The material kinds a slot in the account config can name in its "type".
 */
public enum MaterialType {
    embedded, popup, strip, incentive
}
