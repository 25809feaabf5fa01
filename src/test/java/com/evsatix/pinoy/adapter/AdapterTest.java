/*
 * Checks adapters through the screens that own them, with real activities under Robolectric, not
 * adapters built alone. Sign-up's spinners cascade from region to province to city. In the home
 * RecyclerView, position 0 is a header, the tiles follow, and a footer comes last. In the rosary
 * list, an offline tap shows an alert whose OK must let a later tap show a new alert. Helpers turn
 * a tile's name into its adapter position and scroll so a holder exists before it is clicked or
 * read.
 */
package com.evsatix.pinoy.adapter;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.evsatix.pinoy.R;
import com.evsatix.pinoy.ServerRule;
import com.evsatix.pinoy.main.MainActivity;
import com.evsatix.pinoy.main.SignUpActivity;
import com.evsatix.pinoy.myphone.MyFaithFragment;
import com.evsatix.pinoy.myphone.MyFaithListFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.evsatix.pinoy.AppSteps.idle;
import static com.evsatix.pinoy.AppSteps.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The adapters as the screens use them: the sign-up spinners' empty first row, the home grid's
 * header and footer around the tiles, and, on a MyFaith row not yet downloaded while offline,
 * DialogUtil's alert and its dismiss listener.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterTest {

    /**
     * Each test gets a server on a free port, with the HTTP proxy properties pointed at it.
     */
    @Rule
    public ServerRule serverRule = new ServerRule();

    /**
     * The application is used for resources and system services, including the connectivity shadow
     * the offline test changes.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void spinnersStartOnTheEmptyRowAndAProvinceFillsItsCities() {
        // as on a first start: MainActivity finds no user, prepares MyPhone.db and opens sign-up
        Intent signUpIntent = shadowOf(Robolectric.buildActivity(MainActivity.class).create().get()).getNextStartedActivity();
        // The form is built from the recorded Intent so it gets the extras MainActivity gave it.
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, signUpIntent).setup().get();
        Spinner region = (Spinner) signUp.findViewById(R.id.spinner_region);
        Spinner province = (Spinner) signUp.findViewById(R.id.spinner_province);
        Spinner city = (Spinner) signUp.findViewById(R.id.spinner_city);

        // items() reads every position, so the null first entry shows up. That entry cannot be
        // picked, and nothing is selected at start.
        assertEquals(Arrays.asList(null, "Luzon", "Visayas", "Mindanao"), items(region.getAdapter()));
        assertNull(region.getSelectedItem());
        assertFalse(((ListAdapter) region.getAdapter()).isEnabled(0));

        // Index 1 is Luzon; idling lets its listener fill the province spinner. Index 2 there is
        // Benguet, whose cities are checked next.
        region.setSelection(1);
        idle();
        assertEquals(Arrays.asList(null, "Batangas", "Benguet", "Pangasinan"), items(province.getAdapter()));
        province.setSelection(2);
        idle();
        assertEquals(Arrays.asList(null, "Baguio City", "Itogon", "La Trinidad"), items(city.getAdapter()));
    }

    @Test
    public void homeGridHasTheHeaderFirstTheFooterLastAndTilesOpenTheirScreens() {
        MainActivity main = startMain();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.recycler_view);
        int tiles = homeTiles().size();
        // The two extra positions are the header at 0 and the footer at tiles + 1. For example, 8
        // tiles give a count of 10 with the footer at 9.
        assertEquals(tiles + 2, grid.getAdapter().getItemCount());
        assertNotNull(holderAt(grid, 0).itemView.findViewById(R.id.viewpager));
        assertNotNull(holderAt(grid, tiles + 1).itemView.findViewById(R.id.view_facebook));

        openMyFaith(main);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof MyFaithFragment);
    }

    @Test
    public void offlineAlertsOkRunsItsDismissListenerSoTheNextTapAsksAgain() {
        ListView list = openRosaryList(startMain());
        // The list was opened while online; removing the active network afterwards makes the next
        // row tap take the offline path.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        shadowOf(list).performItemClick(1);
        AlertDialog offline = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Internet connection is required.", shadowOf(offline).getMessage().toString());
        // The positive button dismisses the alert, which runs its dismiss listener.
        offline.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(offline.isShowing());

        // the dismiss listener cleared the fragment's "dialog shown" flag
        shadowOf(list).performItemClick(1);
        // A new dialog object that is showing means the second tap was not blocked by a stale
        // "dialog shown" flag.
        assertNotSame(offline, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The home grid leaves out "Home"; tile i sits at adapter position i + 1, after the header. */
    private List<String> homeTiles() {
        List<String> tiles = new ArrayList<>(Arrays.asList(app.getResources().getStringArray(R.array.home_list)));
        // remove(Object) drops only the first "Home" entry, which moves every later tile one index
        // down.
        tiles.remove("Home");
        return tiles;
    }

    private void openMyFaith(MainActivity main) {
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.recycler_view);
        // Adding 1 skips the header at position 0.
        holderAt(grid, homeTiles().indexOf("MyFaith") + 1).itemView.performClick();
        idle();
    }

    private ListView openRosaryList(MainActivity main) {
        openMyFaith(main);
        RecyclerView faith = (RecyclerView) main.findViewById(R.id.ultimate_recycler_view);
        // The MyFaith grid is used without a header offset, so the array index is used directly as
        // the adapter position.
        int rosary = Arrays.asList(app.getResources().getStringArray(R.array.my_faith_array)).indexOf("Holy Rosary");
        holderAt(faith, rosary).itemView.performClick();
        idle();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container_body);
        assertTrue(shown instanceof MyFaithListFragment);
        return (ListView) shown.getView().findViewById(R.id.listview);
    }

    private static RecyclerView.ViewHolder holderAt(RecyclerView view, int position) {
        // The RecyclerView only creates holders for laid-out rows. Scrolling and then idling lays
        // out the row, otherwise findViewHolderForAdapterPosition returns null.
        view.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = view.findViewHolderForAdapterPosition(position);
        assertNotNull("no row at " + position, holder);
        return holder;
    }

    private static List<Object> items(Adapter adapter) {
        List<Object> items = new ArrayList<>();
        // getItem is called for each position, including position 0, which holds null.
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }
}
