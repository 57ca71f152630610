package com.daltedex.business.base;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments that the business SDK hosts.
 */
public abstract class BBaseFragment extends Fragment {
}
