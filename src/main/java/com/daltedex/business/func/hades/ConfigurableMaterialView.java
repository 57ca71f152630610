package com.daltedex.business.func.hades;

import android.os.Bundle;

import com.mobutils.android.mediation.api.ICustomMaterialView;

/**
 * A material view that passes the mediation SDK extra settings when it is registered.
 */
public interface ConfigurableMaterialView extends ICustomMaterialView {

    Bundle getRegisterConfig();
}
