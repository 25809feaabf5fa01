/*
 * Inflates the fragment_home layout and runs the usual setResources, setViews and setListeners
 * sequence. All three steps are empty, so the fragment shows only the inflated layout with no data
 * or listeners attached.
 */
package com.evsatix.pinoy.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsatix.pinoy.R;
import com.evsatix.pinoy.base.BaseFragment;

public class BalitaFragment extends BaseFragment {

    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        setResources();
        setViews();
        setListeners();
        return view;
    }

    private void setListeners() {

    }

    private void setResources() {

    }

    private void setViews() {

    }
}
