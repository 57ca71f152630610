/*
 * Shows a short exit screen. Creating its view records a usage event and inflates the layout, then
 * onViewCreated schedules the host activity to finish 2500 ms later on the main thread, and
 * onDestroy cancels that pending finish.
 */
package com.galmenia.sleep.soft.music.sounds.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.business.bbase;
import com.galmenia.sleep.soft.music.sounds.R;

public class ExitFragment extends Fragment {

    private Handler handler;

    public static ExitFragment newInstance() {

        Bundle args = new Bundle();

        ExitFragment fragment = new ExitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        bbase.usage().record("desk_popup_fragment_exit_show");
        // Passing false leaves attaching the view to container to the framework.
        return inflater.inflate(R.layout.fragment_adexit, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        handler = new Handler(Looper.getMainLooper());
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been detached during the delay, and then there is no
                // activity to finish.
                if(getActivity()!=null){
                    getActivity().finish();
                }
            }
        },2500);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending finish if the fragment is destroyed before the 2500 ms pass.
        handler.removeCallbacksAndMessages(null);
    }
}
