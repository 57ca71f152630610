/*
 * Holds the one MainThreadRunner, created when this class is first initialized.
 */
package com.daltedex.billing.util;

 class MainThreadRunnerHolder {
    static MainThreadRunner INSTANCE = new MainThreadRunner();
}
