/*
 * Builds a two-column grid of health categories, pairing each entry of a string array resource by
 * index with a drawable id. A tapped item opens either GalleryListFragment (position 11) or
 * MyHealthListFragment, in both cases passing the arguments bundle with the chosen title written
 * into it. The host must be MainActivity, which supplies the back button and header text.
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
import com.evsatix.pinoy.adapter.MyHealthAdapter;
import com.evsatix.pinoy.base.BaseFragment;
import com.evsatix.pinoy.decoration.SpaceItemDecoration;
import com.evsatix.pinoy.main.MainActivity;
import com.evsatix.pinoy.model.MyHealthItem;

import java.util.ArrayList;

public class MyHealthFragment extends BaseFragment {

    private UltimateRecyclerView mRecyclerView;
    private GridLayoutManager mGridLayoutManager;
    private MyHealthAdapter mAdapter;
    private Bundle bundle;
    private View view;
    private MainActivity mScreen;
    private ImageView btnBack;

    private static final String TAG = "MyFaithActivity";
    private ArrayList<MyHealthItem> categories = new ArrayList<>();
    /**
     * setViews reads resId[i] for each entry of my_health_array, so this array needs at least as
     * many elements as that resource.
     */
    private int[] resId = {R.drawable.healthwillieong};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_myhealth, container, false);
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
        mScreen = (MainActivity) getActivity();
        btnBack = mScreen.btnBack();
        btnBack.setVisibility(View.VISIBLE);

        bundle = getArguments();

        String sourceCategory = bundle.getString("source_category", "");
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(sourceCategory);
        mScreen.getTextView().setText(sourceCategory.toUpperCase());

        String categoriesArray[] = getResources().getStringArray(R.array.my_health_array);

        for (int i = 0; i < categoriesArray.length; i++) {
            MyHealthItem item = new MyHealthItem();
            item.setTitle(categoriesArray[i]);
            item.setResId(resId[i]);
            categories.add(item);
        }

        mAdapter = new MyHealthAdapter(getActivity(), categories);
        // Two columns with a spacing decoration of 3; the list never changes after setup, which
        // suits setHasFixedSize.
        mGridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(3));
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setListeners() {
        mAdapter.setOnItemClickListener(new MyHealthAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, ArrayList<MyHealthItem> myHealthList, int position) {

                // Position 11 also stores source "MyFaith" and the item's drawable as "banner" for
                // the gallery. Every other position only sets the title. The same arguments Bundle
                // is mutated and reused as the next fragment's arguments.
                if (position == 11) {
                    bundle.putString("source", "MyFaith");
                    MyHealthItem item = myHealthList.get(position);
                    bundle.putString("title", item.getTitle());
                    bundle.putInt("banner", item.getResId());

                    GalleryListFragment galleryListFragment = new GalleryListFragment();
                    galleryListFragment.setArguments(bundle);

                    FragmentTransaction ft_near = getFragmentManager().beginTransaction();
                    ft_near.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
                    ft_near.replace(R.id.container_body, galleryListFragment, "gallerylist");
                    ft_near.commit();

                } else {
                    MyHealthItem item = myHealthList.get(position);
                    bundle.putString("title", item.getTitle());

                    MyHealthListFragment listFragment = new MyHealthListFragment();
                    listFragment.setArguments(bundle);
                    FragmentTransaction ft_near = getFragmentManager().beginTransaction();
                    ft_near.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
                    ft_near.replace(R.id.container_body, listFragment, "myhealthlist");
                    ft_near.commit();
                }
            }
        });

        // Back is delegated to the host activity.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

    }

}
