/*
 * Shows the columns of one CategoriesBean in a two-column grid. newInstance stores the bean as a
 * Serializable argument, and onCreateView inflates the layout and calls initView, which reads the
 * argument back and fills a CourseSubjectThumbAdapter with categories.getColumns().
 */
package com.galmenia.sleep.soft.music.sounds.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.business.base.BBaseFragment;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.adapter.xrecyclerview.adapter.CourseSubjectThumbAdapter;
import com.galmenia.sleep.soft.music.sounds.bean.CategoriesBean;

import org.jetbrains.annotations.NotNull;

public class MixesRecyclerViewListFragment extends BBaseFragment {

    public static final String ARG_DATA = "arg_data";

    private CategoriesBean categories;
    private RecyclerView recyclerView;
    private CourseSubjectThumbAdapter adapter;

    public static MixesRecyclerViewListFragment newInstance(CategoriesBean data) {
        MixesRecyclerViewListFragment fragment = new MixesRecyclerViewListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_DATA, data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root, the inflater does not turn the top element's layout_ attributes into
        // LayoutParams.
        View view = inflater.inflate(R.layout.layout_fragment_mixes_type_list, null);
        initView(view);
        return view;
    }

    public void initView(@NotNull View view) {
        // If the host activity is gone or finishing, the view is returned without a layout manager
        // or adapter.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The fragment must be created through newInstance, since initView reads
        // categories.getColumns() below.
        if (getArguments() != null) {
            categories = (CategoriesBean) getArguments().getSerializable(ARG_DATA);
        }
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(manager);
        // Tells RecyclerView that adapter changes do not change its own size, so it can skip a
        // full relayout.
        recyclerView.setHasFixedSize(true);
        adapter = new CourseSubjectThumbAdapter(R.layout.item_mixes_list, "main");
        adapter.replaceItems(categories.getColumns());
        recyclerView.setAdapter(adapter);

    }
}
