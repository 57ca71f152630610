// Stands in for the Hades ad SDK (com.android.utils.hades), which is not served here.
package com.android.utils.hades.host;

/**
 * Host listener for material events; the stand-in SDK fills nothing, so it has none to report.
 */
public interface HadesMaterialListener {
}
