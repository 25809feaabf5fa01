/*
 * Base fragment with helpers that start an activity from a fragment and build a tab indicator view
 * showing a title.
 */
package com.evsatix.pinoy.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class BaseFragment extends Fragment {

    /**
     * Uses the fragment's own startActivity, so the fragment must be attached to an activity when
     * this is called.
     */
    public void switchScreen(Context context, Class<?> activity) {

        Intent i = new Intent(context, activity);
        startActivity(i);
    }

    public void switchScreen(Context context, Class<?> activity, String key, Bundle bundle) {

        Intent i = new Intent(context, activity);
        i.putExtra(key, bundle);
        startActivity(i);
    }

    public View setTabIndicator(int layout, String tabName) {

        // Inflated with no parent, so layout params on the layout's root are not applied; the
        // layout must contain a TextView with id android.R.id.title, or setText fails on null.
        View tabIndicator = LayoutInflater.from(getActivity()).inflate(layout, null);
        TextView tabTitle = tabIndicator.findViewById(android.R.id.title);
        tabTitle.setText(tabName);
        return tabIndicator;
    }
}
