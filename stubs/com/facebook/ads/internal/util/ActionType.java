// Stands in for the Facebook Audience Network SDK (com.facebook.ads), which is not served here.
package com.facebook.ads.internal.util;

/**
 * What an ad action does when it runs.
 */
public enum ActionType {
    OPEN_LINK
}
