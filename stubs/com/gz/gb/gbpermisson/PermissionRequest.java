// Stands in for the GbPermission library's request (com.gz.gb.gbpermisson), which Maven Central
// does not serve: checks the permissions through the Android API, asks the user for the missing
// ones through a headless fragment of the activity, and then calls onGranted with all of them or
// onDenied with those still refused.
package com.gz.gb.gbpermisson;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.gz.gb.gbpermisson.callback.Action;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionRequest {

    private static final String FRAGMENT_TAG = "gbpermission_request";

    private final Context mContext;
    private String[] mPermissions = new String[0];
    private Action<List<String>> mGranted;
    private Action<List<String>> mDenied;

    PermissionRequest(Context context) {
        mContext = context;
    }

    public PermissionRequest permission(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    public PermissionRequest onGranted(Action<List<String>> granted) {
        mGranted = granted;
        return this;
    }

    public PermissionRequest onDenied(Action<List<String>> denied) {
        mDenied = denied;
        return this;
    }

    /**
     * Reports at once when nothing is missing, or when there is no activity to ask from (then the
     * missing ones are denied); otherwise reports after the user answers.
     */
    public void start() {
        Activity activity = findActivity(mContext);
        if (deniedPermissions().isEmpty() || activity == null || Build.VERSION.SDK_INT < 23) {
            deliverResult();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.mRequest = this;
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    private List<String> deniedPermissions() {
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private void deliverResult() {
        List<String> denied = deniedPermissions();
        if (denied.isEmpty()) {
            if (mGranted != null) {
                mGranted.onAction(Arrays.asList(mPermissions));
            }
        } else if (mDenied != null) {
            mDenied.onAction(denied);
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Asks the user for the request's permissions, reports the answer and removes itself. */
    public static class RequestFragment extends Fragment {

        private PermissionRequest mRequest;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mRequest == null) {
                // Recreated by the system after the request's callbacks were lost.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(mRequest.mPermissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            mRequest.deliverResult();
        }
    }
}
