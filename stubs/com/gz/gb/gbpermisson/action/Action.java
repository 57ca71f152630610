// Stands in for the GbPermission library's permission callback (com.gz.gb.gbpermisson), which
// Maven Central does not serve: called with the list of permissions a request is about.
package com.gz.gb.gbpermisson.action;

import java.util.List;

public interface Action extends com.gz.gb.gbpermisson.callback.Action<List<String>> {
}
