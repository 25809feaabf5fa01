/*
 * Fragment version of the country grid, hosted by MainActivity. onCreateView inflates the same
 * layout as MyCountryActivity and runs setResources, setViews and setListeners in order. setViews
 * shows the host's back button, titles the screen from the "source_category" argument and builds
 * one item per my_country_array entry. A tap writes the item's details into the fragment's own
 * arguments bundle and replaces container_body with GalleryListFragment for position 6, or with
 * MyCountryListFragment for any other position.
 */
package com.evsatix.pinoy.myphone;

import android.content.res.TypedArray;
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
import com.evsatix.pinoy.adapter.MyCountryAdapter;
import com.evsatix.pinoy.base.BaseFragment;
import com.evsatix.pinoy.decoration.SpaceItemDecoration;
import com.evsatix.pinoy.main.MainActivity;
import com.evsatix.pinoy.model.MyFaithItem;

import java.util.ArrayList;

public class MyCountryFragment extends BaseFragment {

    private MyCountryAdapter mAdapter;
    private GridLayoutManager mGridLayoutManager;
    private UltimateRecyclerView mRecyclerView;
    private View view;
    private MainActivity mScreen;
    private ImageView btnBack;
    private Bundle bundle;

    private ArrayList<MyFaithItem> categories;

    /**
     * The list is created once per instance; setViews appends to it.
     */
    public MyCountryFragment() {
        categories = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_mycountry, container, false);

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
        // The host must be MainActivity, because the back button and the title view come from it.
        btnBack = mScreen.btnBack();
        btnBack.setVisibility(View.VISIBLE);

        bundle = this.getArguments();
        // A missing "source_category" gives an empty string, so both the action bar title and the
        // text view are left blank.
        String source = bundle.getString("source_category", "");

        mScreen.getSupportActionBar().setTitle(source);
        mScreen.getTextView().setText(source.toUpperCase());

        String[] category = getResources().getStringArray(R.array.my_country_array);
        int[] colors = getResources().getIntArray(R.array.rainbow_country);
        TypedArray resId = getResources().obtainTypedArray(R.array.country_img);
        TypedArray bannerId = getResources().obtainTypedArray(R.array.country_img_banner);

        // Index i reads all four resource arrays, so rainbow_country must be at least as long as
        // my_country_array. A missing image id falls back to -1.
        for (int i = 0; i < category.length; i++) {
            MyFaithItem myFaithItem = new MyFaithItem();
            myFaithItem.setTitle(category[i]);
            myFaithItem.setResId(resId.getResourceId(i, -1));
            myFaithItem.setBanner(bannerId.getResourceId(i, -1));
            myFaithItem.setBackground(colors[i]);
            categories.add(myFaithItem);
        }
        resId.recycle();
        bannerId.recycle();

        mAdapter = new MyCountryAdapter(categories);
        mGridLayoutManager = new GridLayoutManager(getActivity(), 2);

        int spacing = 3;
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(spacing));
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }


    private void setListeners() {

        mAdapter.setOnItemClickListener(new MyCountryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, ArrayList<MyFaithItem> items, int position) {
                // Item 6 opens the gallery list instead of the country list
                if (position == 6) {
                    MyFaithItem item = items.get(position);
                    // The details are written into this fragment's own arguments bundle, so its
                    // "source_category" carries over. GalleryListFragment reads that key to choose
                    // between the Pinoy and Prayer lists.
                    bundle.putString("title", item.getTitle());
                    bundle.putInt("background", item.getBackground());
                    // The keys are crosswise, as in MyCountryActivity: "banner" holds the icon id,
                    // and GalleryListFragment reads that key for its header image.
                    bundle.putInt("resid", item.getBanner());
                    bundle.putInt("banner", item.getResId());
                    bundle.putString("source", "MyCountry");

                    GalleryListFragment galleryFragment = new GalleryListFragment();
                    galleryFragment.setArguments(bundle);

                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    // The animations are set before replace so that they apply to this
                    // transaction.
                    ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
                    ft.replace(R.id.container_body, galleryFragment, "gallerylist");
                    ft.commit();
                } else {
                    MyFaithItem item = items.get(position);
                    bundle.putString("title", item.getTitle());
                    bundle.putInt("background", item.getBackground());
                    bundle.putInt("resid", item.getBanner());
                    bundle.putInt("banner", item.getResId());

                    MyCountryListFragment mFragment = new MyCountryListFragment();
                    mFragment.setArguments(bundle);

                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
                    // The "mycountrylist" tag lets this fragment be found again by tag in the
                    // fragment manager.
                    ft.replace(R.id.container_body, mFragment, "mycountrylist");
                    ft.commit();
                }
            }
        });

        // The host's back button hands off to the activity's own back handling.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }
}
