// Stands in for the tark screen-panel API's ILSSs; the host app provides none, so it has no members.
package com.daltedex.tark.sp.api;

public interface ILSSs {
}
