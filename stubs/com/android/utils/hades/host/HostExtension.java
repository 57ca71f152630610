// Stands in for the Hades ad SDK (com.android.utils.hades), which is not served here.
package com.android.utils.hades.host;

/**
 * Optional host features offered to the SDK.
 */
public interface HostExtension {
}
