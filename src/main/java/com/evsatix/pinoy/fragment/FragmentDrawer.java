/*
 * Builds the drawer's list from the string resources in TITLES. On a tap it passes the row
 * position to the FragmentDrawerListener, then closes the drawer. setUp must run after the
 * activity's layout holds the drawer and before isDrawerOpen or closeDrawer, since it looks up the
 * drawer view and stores the DrawerLayout both act on. It also puts an ActionBarDrawerToggle on
 * the toolbar, whose icon opens and closes the drawer.
 */
package com.evsatix.pinoy.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evsatix.pinoy.R;

/**
 * The navigation drawer of MainActivity. A tap reports the row's position to the listener, then
 * closes the drawer.
 */
public class FragmentDrawer extends Fragment {

    /**
     * The rows, in the order of MainActivity.displayView: position 0 is Profile, 15 is MyHealth.
     */
    private static final int[] TITLES = {R.string.title_profile, R.string.title_home,
            R.string.title_musika, R.string.title_balita, R.string.title_pangpatawa,
            R.string.title_kapalaran, R.string.title_panggabay, R.string.title_pangkaalaman,
            R.string.title_paglalarawan, R.string.title_payo, R.string.title_praise,
            R.string.title_sunlife, R.string.title_myfaith, R.string.title_mycountry,
            R.string.title_devices, R.string.title_myhealth};

    /**
     * Created in setUp and added as a drawer listener, so the toolbar icon follows the drawer as
     * it slides.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private View containerView;
    /**
     * The tap handler calls this without a null check, so it must be set before the first tap.
     */
    private FragmentDrawerListener drawerListener;

    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);
    }

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        // Titles are resolved when the view is built, so they follow the current locale; each
        // array index is the position reported on a tap.
        String[] titles = new String[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            titles[i] = getString(TITLES[i]);
        }
        ListView drawerList = (ListView) view.findViewById(R.id.drawer_list);
        drawerList.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.nav_drawer_row, titles));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position is the row index: a tap on the fourth row reports 3, which is
                // title_balita.
                drawerListener.onDrawerItemSelected(v, position);
                closeDrawer();
            }
        });
        return view;
    }

    /**
     * Joins this fragment's view (the drawer, found by fragmentId) to the drawer layout, and puts
     * the drawer toggle on the toolbar.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // containerView is the drawer view inside drawerLayout; isDrawerOpen and closeDrawer pass
        // it to name which drawer.
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // syncState is posted so it runs after the layout has settled, making the icon match the
        // drawer's open or closed state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout.isDrawerOpen(containerView);
    }

    public void closeDrawer() {
        mDrawerLayout.closeDrawer(containerView);
    }
}
