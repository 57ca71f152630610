// Stands in for the tark screen-panel API's IEventCollector; the host app provides none, so it has no members.
package com.daltedex.tark.sp.api;

public interface IEventCollector {
}
