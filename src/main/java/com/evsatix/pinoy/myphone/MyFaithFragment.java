/*
 * Builds a two-column grid of faith category tiles and opens the matching list screen when a tile
 * is tapped. Each tile takes its title from the `my_faith_array` string array, its image from
 * `resId` and its colour from the `rainbow_faith` array, all matched by index. A tap copies the
 * tile's data into this fragment's argument bundle and replaces the container with a gallery
 * fragment for position 11 or a prayer list fragment for any other position. The three setup
 * methods must run in order: `setViews` needs the recycler view found by `setResources`, and
 * `setListeners` needs the adapter, back button and bundle set by `setViews`.
 */
package com.evsatix.pinoy.myphone;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.evsatix.pinoy.R;
import com.evsatix.pinoy.adapter.MyFaithAdapter;
import com.evsatix.pinoy.base.BaseFragment;
import com.evsatix.pinoy.decoration.SpaceItemDecoration;
import com.evsatix.pinoy.main.MainActivity;
import com.evsatix.pinoy.model.MyFaithItem;

import java.util.ArrayList;

public class MyFaithFragment extends BaseFragment {

    private static final String TAG = "MyFaithActivity";
    private UltimateRecyclerView mRecyclerView;
    private ArrayList<MyFaithItem> categories = new ArrayList<>();
    private GridLayoutManager mGridLayoutManager;
    private MyFaithAdapter mAdapter;
    /**
     * Each drawable pairs by index with the same entry of `my_faith_array` and `rainbow_faith`.
     * The twelve entries cover indices 0 to 11, so a longer string array would make the loop in
     * `setViews` throw `ArrayIndexOutOfBoundsException`.
     */
    private int[] resId = new int[]{
                R.drawable.faithlord,
                R.drawable.faithrosary,
                R.drawable.faithintercession,
                R.drawable.faithpersonal,
                R.drawable.faitheveryday,
                R.drawable.faithhealing,
                R.drawable.faithmessages,
                R.drawable.faithcommon,
                R.drawable.faithconscience,
                R.drawable.faithsettings,
                R.drawable.faithebook,
                R.drawable.faithgallery,
    };
    private View view;
    private MainActivity mScreen;
    private ImageView btnBack;
    private Bundle bundle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_myfaith, container, false);

        // The inflated root must be stored in `view` first, because `setResources` looks up the
        // recycler view through it.
        setResources();
        setViews();
        setListeners();

        return view;
    }

    private void setResources() {
        mRecyclerView = (UltimateRecyclerView) view.findViewById(R.id.ultimate_recycler_view);
        mRecyclerView.setHasFixedSize(true);
    }


    private void setViews() {
        // The cast assumes the host is `MainActivity`, whose back button and title text view are
        // reused here.
        mScreen = ((MainActivity) getActivity());
        btnBack = mScreen.btnBack();
        btnBack.setVisibility(View.VISIBLE);
        bundle = getArguments();
        // The arguments must be set before this fragment is shown. A missing key gives an empty
        // title.
        String category = bundle.getString("source_category", "");

        ((MainActivity) getActivity()).getSupportActionBar().setTitle(category);
        mScreen.getTextView().setText(category.toUpperCase());

        String[] array = getResources().getStringArray(R.array.my_faith_array);
        int[] backgroundId = getResources().getIntArray(R.array.rainbow_faith);

        // Builds one tile per string entry, using index i to join the title, image and colour.
        for (int i = 0; i < array.length; i++) {
            MyFaithItem item = new MyFaithItem();
            item.setTitle(array[i]);
            item.setResId(resId[i]);
            item.setBackground(backgroundId[i]);
            categories.add(item);
        }
        mAdapter = new MyFaithAdapter(getActivity(), categories);
        // Two columns, so the twelve tiles fill six rows.
        mGridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(3));
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setListeners() {
        mAdapter.setOnItemClickListener(new MyFaithAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, ArrayList<MyFaithItem> list, int position) {

                // Position 11 is the last tile, so it pairs with the last drawable in `resId`. It
                // is the only branch that also sets `source`.
                if (position == 11) {
                    // Writes go into this fragment's own argument bundle, which is handed on
                    // whole. Keys from earlier taps, such as `source`, stay in it.
                    bundle.putString("source", "MyFaith");
                    MyFaithItem item = list.get(position);
                    bundle.putString("title", item.getTitle());
                    bundle.putInt("background", item.getBackground());
                    bundle.putInt("resid",item.getBanner());
                    bundle.putInt("banner", item.getResId());
                    GalleryListFragment fragment = new GalleryListFragment();
                    fragment.setArguments(bundle);
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
                    // No `addToBackStack` call is made, so going back does not return here through
                    // the fragment manager.
                    ft.replace(R.id.container_body, fragment, "gallerylist");
                    ft.commit();

                } else {
                    // Every position other than 11 opens the list fragment with the same keys, but
                    // without `source`.
                    MyFaithItem item = list.get(position);
                    bundle.putString("title", item.getTitle());
                    bundle.putInt("background", item.getBackground());
                    bundle.putInt("resid",item.getBanner());
                    bundle.putInt("banner", item.getResId());

                    MyFaithListFragment fragment = new MyFaithListFragment();

                    fragment.setArguments(bundle);
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
                    ft.replace(R.id.container_body, fragment, "myfaithlist");
                    ft.commit();
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands back handling to the activity, which decides where to go.
                getActivity().onBackPressed();
            }
        });

    }


}
