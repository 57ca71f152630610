// Stands in for the active-statistic library's result callback.
package com.daltedex.tark.active_statistic;

public interface ActiveCallback {
    void onSuccess();

    void onFailed(String error);

    void onTokenInvalid();
}
