/*
 * Shows a vertical list of the items in one category and opens a detail screen when an item is
 * tapped. The category comes from the "source_category" argument, and that name picks both the
 * table the items are read from and the drawable used for each row. onCreateView runs three steps
 * in a fixed order. setResources finds the recycler view, setViews fills it with an adapter, and
 * setListeners attaches handlers to that adapter and to the back button. The arguments Bundle is
 * reused as the detail fragment's arguments, after the tapped item and the drawable id are added
 * to it.
 */
package com.evsatix.pinoy.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.evsatix.pinoy.R;
import com.evsatix.pinoy.adapter.CategoryListAdapter;
import com.evsatix.pinoy.base.BaseFragment;
import com.evsatix.pinoy.database.tables.BalitaTable;
import com.evsatix.pinoy.database.tables.KapalaranTable;
import com.evsatix.pinoy.database.tables.MusikaTable;
import com.evsatix.pinoy.database.tables.PaglalarawanTable;
import com.evsatix.pinoy.database.tables.Panggabay_table;
import com.evsatix.pinoy.database.tables.PangkaalamanTable;
import com.evsatix.pinoy.database.tables.PangpatawaTable;
import com.evsatix.pinoy.database.tables.PayoTable;
import com.evsatix.pinoy.database.tables.PraiseTable;
import com.evsatix.pinoy.main.MainActivity;
import com.evsatix.pinoy.model.CategoryItem;

import java.util.ArrayList;

public class CategoryListFragment extends BaseFragment {

    private View view;
    private UltimateRecyclerView mRecyclerView;
    private CategoryListAdapter mAdapter;
    private ArrayList<CategoryItem> mList;
    private LinearLayoutManager mLinearLayoutManager;
    private ListView listview;
    private MainActivity mScreen;
    private ImageView btnBack;
    private Bundle bundle;
    private int resId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_category_list, container, false);
        setResources();
        setViews();
        setListeners();
        return view;
    }

    private void setResources() {
        mRecyclerView = (UltimateRecyclerView) view.findViewById(R.id.ultimate_recycler_view);
        // Marks the recycler's own size as independent of its content, so adapter changes do not
        // force a relayout of the recycler itself.
        mRecyclerView.setHasFixedSize(true);
    }

    private void setViews() {
        // The cast requires the hosting activity to be MainActivity; any other host throws
        // ClassCastException here.
        mScreen = (MainActivity) getActivity();
        btnBack = mScreen.btnBack();
        // The home screen sets this shared toolbar button to INVISIBLE, so each list screen turns
        // it back on.
        btnBack.setVisibility(View.VISIBLE);
        bundle = getArguments();
        // A missing key yields the default "", which matches none of the category names below.
        String strtitle = bundle.getString("source_category","");
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(strtitle);
        mScreen.getTextView().setText(strtitle.toUpperCase());
        // Reset before the branches so that a title matching no branch passes 0 to the adapter
        // rather than an id left from an earlier call.
        resId = 0;
        // Names are compared ignoring case, so "musika" and "MUSIKA" select the same table.
        // Several categories share one drawable; for example, Balita, Panggabay and Pangkaalaman
        // all get item_blue.
        if(strtitle.equalsIgnoreCase("Musika")){
            mList = new MusikaTable().retrieveList();
            resId = R.drawable.item_purple;
        }else if(strtitle.equalsIgnoreCase("Balita")){
            mList = new BalitaTable().retrieveList();
            resId = R.drawable.item_blue;
        }else if(strtitle.equalsIgnoreCase("Pangpatawa")){
            mList = new PangpatawaTable().retrieveList();
            resId = R.drawable.item_orange;
        }else if(strtitle.equalsIgnoreCase("Kapalaran")){
            mList = new KapalaranTable().retrieveList();
            resId = R.drawable.item_red;
        }else if(strtitle.equalsIgnoreCase("Panggabay")){
            mList = new Panggabay_table().retrieveList();
            resId = R.drawable.item_blue;
        }else if(strtitle.equalsIgnoreCase("Pangkaalaman")){
            mList = new PangkaalamanTable().retrieveList();
            resId = R.drawable.item_blue;
        }else if(strtitle.equalsIgnoreCase("Paglalarawan")){
            mList = new PaglalarawanTable().retrieveList();
            resId = R.drawable.item_orange;
        }else if(strtitle.equalsIgnoreCase("Payo")){
            mList = new PayoTable().retrieveList();
            resId = R.drawable.item_purple;
        }else if(strtitle.equalsIgnoreCase("Praise Music")){
            mList = new PraiseTable().retrieveList();
            resId = R.drawable.item_purple;
        }
        // The adapter receives the chosen list and drawable id together, so every row in one
        // screen uses the same drawable.
        mAdapter = new CategoryListAdapter(mList,resId);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setListeners() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the activity's back handling, so the toolbar button and the system
                // back key do the same thing.
                getActivity().onBackPressed();
            }
        });

        mAdapter.setOnItemClickListener(new CategoryListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ArrayList<CategoryItem> list, int position) {
                // The list handed back by the adapter is indexed directly, so position must be
                // within that list's bounds.
                CategoryItem obj = list.get(position);
                // Writes into the same Bundle returned by getArguments, so the detail fragment
                // also receives "source_category" alongside "object" and "resId".
                bundle.putParcelable("object",obj);
                bundle.putInt("resId",resId);
                CategoryDetailedFragment fragment = new CategoryDetailedFragment();
                fragment.setArguments(bundle);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
                // Replaces whatever is in container_body; the tag "categorydetailed" lets the
                // fragment be found later through the fragment manager.
                ft.replace(R.id.container_body, fragment,"categorydetailed");
                ft.commit();
            }
        });
    }
}
