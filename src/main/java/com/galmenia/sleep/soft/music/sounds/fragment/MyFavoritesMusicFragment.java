/*
 * Shows the songs of one VerticalModel in a three-column grid and plays the list when a song is
 * tapped. newInstance stores the model as a Serializable argument, and onCreateView finds the
 * RecyclerView and calls initView. initView reads the model back, fills a MusicListAdapter with
 * model.datas and registers a click listener. A tap first asks for storage read and write
 * permission through GbPermission, and only when it is granted does openMusic hand the whole list
 * to PlayerStore as the play queue and to Navigator with the tapped position and bean.
 */
package com.galmenia.sleep.soft.music.sounds.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.daltedex.business.base.BBaseFragment;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.adapter.MusicItemAdapter;
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.adapter.MusicListAdapter;
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.models.VerticalModel;
import com.galmenia.sleep.soft.music.sounds.bean.MusicsBean;
import com.galmenia.sleep.soft.music.sounds.utils.Navigator;
import com.galmenia.sleep.soft.music.sounds.utils.PlayerStore;
import com.gz.gb.gbpermisson.GbPermission;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MyFavoritesMusicFragment extends BBaseFragment {

    public static final String ARG_DATA = "arg_data";
    private VerticalModel model;
    private MusicListAdapter adapter;
    RecyclerView recyclerView;
    public static String[] PERMISSIONS = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    public static MyFavoritesMusicFragment newInstance(VerticalModel data) {
        MyFavoritesMusicFragment fragment = new MyFavoritesMusicFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_DATA, data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_favorites_music, null);
        // recyclerView must be found before initView, which configures it.
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        initView(view);
        return view;
    }

    public void initView(@NotNull View view) {
        // If the activity is gone or finishing, the view is returned with an empty, unconfigured
        // RecyclerView.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (getArguments() != null) {
            model = (VerticalModel) getArguments().getSerializable(ARG_DATA);
        }
        // The adapter starts with an empty list and receives model.datas through replaceItems once
        // it is attached.
        adapter = new MusicListAdapter(getActivity(), R.layout.new_adapter_music_horizon_item, new ArrayList<>(), "", model);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.replaceItems(model.datas);
        adapter.setClickListener(new MusicItemAdapter.MusicClickListener() {
            @Override
            public void onItemClick(MusicsBean bean, VerticalModel model, int position) {
                // The model and position arriving here come from the adapter's callback, not from
                // this fragment's field.
                requestPermissionsThenOpen(model, position, bean, PERMISSIONS);
            }
        });

    }

    private void requestPermissionsThenOpen(final VerticalModel model, final int position, final MusicsBean bean, String... permissions) {
        // A null bean still triggers the permission request, but with no callbacks, so nothing
        // opens and no denial toast appears.
        if (bean != null) {
            GbPermission.with(getContext())
                    .permission(permissions)
                    .onGranted(new com.gz.gb.gbpermisson.callback.Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            openMusic(model, position, bean);
                        }
                    })
                    .onDenied(new com.gz.gb.gbpermisson.callback.Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // On denial the tap only shows a short toast and is not retried.
                            Toast.makeText(getActivity(), getResources().getString(R.string.have_not_sdcard_permission), Toast.LENGTH_SHORT).show();
                        }
                    })
                    .start();
        } else {
            GbPermission.with(getContext())
                    .permission(permissions)
                    .start();
        }
    }

    private void openMusic(VerticalModel model, int position, MusicsBean bean) {
        // Both calls cast model.datas to ArrayList, so the list must be an ArrayList at runtime or
        // a ClassCastException is thrown. The same list object becomes the play queue and the list
        // passed to Navigator.
        PlayerStore.getInstance().setPlayQueue((ArrayList<MusicsBean>) model.datas);
        Navigator.playMusicList(getContext(), (ArrayList<MusicsBean>) model.datas, position, bean);
    }
}
