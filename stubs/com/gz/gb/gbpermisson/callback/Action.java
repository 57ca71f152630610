// Stands in for the GbPermission library's callback (com.gz.gb.gbpermisson), which Maven Central
// does not serve: called with the outcome of a request.
package com.gz.gb.gbpermisson.callback;

public interface Action<T> {
    void onAction(T data);
}
