/*
 * Builds the home screen as a two-column grid of category names read from a string array. The grid
 * has a header holding a paged featured carousel with a dot indicator and a footer with four link
 * buttons. Tapping a category goes through proceedToList, which either swaps in a fragment, starts
 * a web activity, or shows an agreement dialog. As the controller's callback target, the class
 * rebinds the carousel from FeaturedTable in displayFeatured. In insertServicesLocally, it reseeds
 * every content table from bundled string arrays when the featured table is empty. A Handler
 * runnable advances the carousel every DELAY milliseconds from onResume until onPause.
 */
package com.evsatix.pinoy.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.viewpagerindicator.CirclePageIndicator;
import com.evsatix.pinoy.R;
import com.evsatix.pinoy.adapter.FeaturedAdapter;
import com.evsatix.pinoy.adapter.HomeAdapter;
import com.evsatix.pinoy.adapter.HomeAdapterTest;
import com.evsatix.pinoy.base.BaseFragment;
import com.evsatix.pinoy.controller.HomeFragmentController;
import com.evsatix.pinoy.database.tables.BalitaTable;
import com.evsatix.pinoy.database.tables.FeaturedTable;
import com.evsatix.pinoy.database.tables.KapalaranTable;
import com.evsatix.pinoy.database.tables.MusikaTable;
import com.evsatix.pinoy.database.tables.PaglalarawanTable;
import com.evsatix.pinoy.database.tables.Panggabay_table;
import com.evsatix.pinoy.database.tables.PangkaalamanTable;
import com.evsatix.pinoy.database.tables.PangpatawaTable;
import com.evsatix.pinoy.database.tables.PayoTable;
import com.evsatix.pinoy.database.tables.PraiseTable;
import com.evsatix.pinoy.dialog.AgreeDialog;
import com.evsatix.pinoy.main.MainActivity;
import com.evsatix.pinoy.model.CategoryItem;
import com.evsatix.pinoy.myphone.MyCountryFragment;
import com.evsatix.pinoy.myphone.MyFaithFragment;
import com.evsatix.pinoy.myphone.MyHealthFragment;
import com.evsatix.pinoy.myphone.WebPageActivity;
import com.evsatix.pinoy.myphone.WebViewActivity;
import com.evsatix.pinoy.settings.AppInfo;
import com.evsatix.pinoy.utilities.SharedPrefs;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment implements HomeFragmentController.onDisplayFeaturedCallBack {

    private static final String TAG = "HomeFragment";

    private View view;
    private RecyclerView mRecyclerView;
    private GridLayoutManager mGridLayoutManager;
    private HomeAdapterTest mAdapter;

    private ArrayList<String> categories = new ArrayList<>();
    private ArrayList<CategoryItem> featuredList;

    private MainActivity mScreen;
    private ImageView btnBack;
    private int currentState;
    private int previousState;

    private ViewPager viewpager;
    private CirclePageIndicator indicator;
    private HomeAdapter hAdapter;
    private FeaturedAdapter featuredAdapter;
    private Handler handler;
    /**
     * Carousel auto-advance interval in milliseconds, which is 5 seconds.
     */
    private static final int DELAY = 5000;
    /**
     * Index of the page the runnable last moved to, shared between runs of the runnable.
     */
    private int pageCtr = 0;

    private HomeFragmentController mController;

    private View mHeaderView,mFooterView;
    private View mFacebook,mTwitter,mInstagram,mMyphone;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.home_sample, container, false);
        setResources();
        setViews();
        setListeners();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // handler was already created in setViews during onCreateView, which runs before onResume.
        // The first advance comes one DELAY after the screen resumes.
        handler.postDelayed(runnable,DELAY);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes any pending advance so the carousel does not move while the fragment is paused;
        // onResume starts it again.
        handler.removeCallbacks(runnable);
    }

    /**
     * Advances the carousel one page and wraps to the start. With 3 pages, pageCtr goes 0→1→2→0
     * because 2 >= 3-1. The runnable reposts itself only while featuredAdapter is set. If there is
     * no featured content at resume, the cycle does not run until the next onResume.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if(featuredAdapter != null){
                if(pageCtr >= featuredAdapter.getCount() - 1){
                    pageCtr = 0;
                }else{
                    pageCtr++;
                }
                viewpager.setCurrentItem(pageCtr,true);
                handler.postDelayed(this,DELAY);
            }
        }
    };

    /**
     * Inflates the header and footer on their own, so their child views can be looked up before
     * both are handed to the grid adapter in setViews.
     */
    private void setResources() {
        mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.header,mRecyclerView,false);
        mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.footer,null,false);

        indicator = (CirclePageIndicator) mHeaderView.findViewById(R.id.indicator);

        // The four footer link views, each wired to open a browser page in setListeners.
        mFacebook = mFooterView.findViewById(R.id.view_facebook);
        mTwitter = mFooterView.findViewById(R.id.view_twitter);
        mInstagram = mFooterView.findViewById(R.id.view_instagram);
        mMyphone = mFooterView.findViewById(R.id.view_myphone);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
    }

    private void setViews() {
        featuredList = new ArrayList<>();
        featuredList = new FeaturedTable().retrieveList();
        handler = new Handler();
        // With no stored featured rows, the header is hidden. displayFeatured or
        // insertServicesLocally make it visible again once content exists.
        if(featuredList.isEmpty()){
            mHeaderView.setVisibility(View.GONE);
        }else{
            viewpager = (ViewPager) mHeaderView.findViewById(R.id.viewpager);
            featuredAdapter = new FeaturedAdapter(getContext(),featuredList);
            viewpager.setAdapter(featuredAdapter);
            indicator.setViewPager(viewpager);
        }

        // Every entry of home_list except the literal "Home" becomes a grid cell. Each name is
        // later passed to proceedToList as its routing key.
        for (String aList : getResources().getStringArray(R.array.home_list)) {
            if(!aList.equals("Home")){
                categories.add(aList);
            }
        }
        hAdapter = new HomeAdapter(getContext());
        final GridLayoutManager manager = new GridLayoutManager(getContext(),2);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(hAdapter);
        // Header and footer rows take the full span (2 columns), and each category cell takes 1.
        // With a header present, position 0 fills a whole row and the categories then pair up two
        // per row.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                boolean isHeader = hAdapter.hasHeader() && hAdapter.isHeader(position);
                boolean isFooter = hAdapter.hasFooter() && hAdapter.isFooter(position);
                return isHeader || isFooter ? manager.getSpanCount() : 1;
            }
        });
        hAdapter.setHeaderView(mHeaderView);
        hAdapter.setFooterView(mFooterView);
        hAdapter.setData(categories);
        mScreen = (MainActivity) getActivity();
        btnBack = mScreen.btnBack();
        // INVISIBLE rather than GONE keeps the button's space in the toolbar layout while hiding
        // it on the home screen.
        btnBack.setVisibility(View.INVISIBLE);
        mScreen.getTextView().setText("HOME");

        mController = new HomeFragmentController(this);

        // Reads the stored flag, which defaults to false when absent. getServices is requested
        // only while it is false, whereas featured content is requested on every creation.
        boolean isServiceGet = AppInfo.getInstance().getSharedPreferences(getContext()).getBoolean("is_service_get",false);
        boolean isupdate = AppInfo.getInstance().getSharedPreferences(getContext()).getBoolean("is_update_feature",false);
        mController.getFeaturedContent();
        if (!isServiceGet){
            mController.getServices();
        }
    }

    private void setListeners() {
        hAdapter.setOnItemClickListener(new HomeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ArrayList<String> list, int position) {
                proceedToList(list.get(position));
            }
        });

        mFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBrowser("https://www.facebook.com/examplebrand");
            }
        });

        mTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBrowser("https://twitter.com/#!/ExampleBrandOfficial");
            }
        });

        mInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBrowser("https://www.instagram.com/examplebrandofficial/");
            }
        });

        mMyphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBrowser("http://brand.example");
            }
        });
    }

    /**
     * Fires an ACTION_VIEW intent for the URL so the system chooses a handler. If no activity can
     * handle it, startActivity throws ActivityNotFoundException.
     */
    private void openBrowser(String url){
        final Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * Routes a category name to its destination. The first two names are matched case-sensitively
     * and the rest ignoring case. The branches that start an activity or show a dialog leave
     * fragment null, so no transaction is made for them. Any unmatched name falls through to
     * CategoryListFragment under the tag "categorylist", which matches it against its own table
     * names.
     */
    private void proceedToList(String source){
        Bundle bundle = new Bundle();
        bundle.putString("source_category",source);
        Fragment fragment = null;
        // Each fragment other than the category list uses the category name itself as its fragment
        // tag.
        String tag = source;
        if(source.equals("MyFaith")){
            fragment = new MyFaithFragment();
        }else if(source.equals("MyCountry")){
            fragment = new MyCountryFragment();
        }else if(source.equalsIgnoreCase("Sunlife")){
            displaySunlife();
        }else if(source.equalsIgnoreCase("Merchants")){
            // WebPageActivity is handed the page to load through the "url" extra.
            final Intent i = new Intent(getActivity(),WebPageActivity.class);
            i.putExtra("url","http://203.0.113.10/contentcms/index.html");
            startActivity(i);
        }else if(source.equalsIgnoreCase("Products")){
            final Intent i = new Intent(getActivity(),WebPageActivity.class);
            i.putExtra("url","http://203.0.113.10/devicecms/Default2");
            startActivity(i);
        }else if(source.equalsIgnoreCase("MyHealth")){
            fragment = new MyHealthFragment();
        }else {
            fragment = new CategoryListFragment();
            tag = "categorylist";
        }
        if(fragment != null){
            fragment.setArguments(bundle);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
            ft.replace(R.id.container_body, fragment,tag);
            ft.commit();
        }
    }

    /**
     * Opens WebViewActivity directly once the stored agreement flag is set. Otherwise it shows
     * AgreeDialog first and, on its button, records agreement before opening the page, so later
     * taps skip the dialog.
     */
    private void displaySunlife(){
        final SharedPrefs share = new SharedPrefs(getActivity());
        final boolean isAgree = share.isAgree();
        if(isAgree){
            startActivity(new Intent(getActivity(),WebViewActivity.class));
        }else{
            final AgreeDialog dialog = new AgreeDialog(getActivity());
            // The listener is attached after show(), which still works because it is only read
            // when the dialog button is clicked.
            dialog.show();
            dialog.setOnButtonClickListener(new AgreeDialog.OnButtonClickListener() {
                @Override
                public void onClick(Dialog agreeDialog) {
                    agreeDialog.dismiss();
                    share.setAgress(true);
                    final Intent i = new Intent(getActivity(),WebViewActivity.class);
                    startActivity(i);
                }
            });
        }
    }

    @Override
    public void displayFeatured() {
        mHeaderView.setVisibility(View.VISIBLE);
        viewpager = (ViewPager) mHeaderView.findViewById(R.id.viewpager);
        featuredList = new ArrayList<>();
        featuredList = new FeaturedTable().retrieveList();
        featuredAdapter = new FeaturedAdapter(getContext(),featuredList);
        viewpager.setAdapter(featuredAdapter);
        indicator.setViewPager(viewpager);
    }

    @Override
    public void insertServicesLocally() {
        Log.d(TAG, "insert services locally");
        // isFeaturedEmpty is true when the featured table has no rows. An empty featured table is what
        // triggers seeding from the bundled string arrays.
        boolean isFeaturedEmpty = new FeaturedTable().retrieveList().isEmpty();
        if(isFeaturedEmpty){
            // All ten tables are cleared before inserting, so seeding over tables that already
            // hold rows does not duplicate them.
            new BalitaTable().delete();
            new FeaturedTable().delete();
            new KapalaranTable().delete();
            new MusikaTable().delete();
            new PaglalarawanTable().delete();
            new Panggabay_table().delete();
            new PangkaalamanTable().delete();
            new PangpatawaTable().delete();
            new PayoTable().delete();
            new PraiseTable().delete();

            String[] balita = getResources().getStringArray(R.array.service_balita);
            String[] kapalaran = getResources().getStringArray(R.array.service_kapalaran);
            String[] musika = getResources().getStringArray(R.array.service_musika);
            String[] paglalarawan = getResources().getStringArray(R.array.service_paglalarawan);
            String[] panggabay = getResources().getStringArray(R.array.service_panggabay);
            String[] pangkaalaman = getResources().getStringArray(R.array.service_pangkaalaman);
            String[] pangpatawa = getResources().getStringArray(R.array.service_pangpatawa);
            String[] payo = getResources().getStringArray(R.array.service_payo);
            String[] featured = getResources().getStringArray(R.array.service_featured);
            String[] praise = getResources().getStringArray(R.array.service_praise);

            for (String aBalita : balita) {
                // Each array entry holds its fields separated by ",," and the resulting array goes
                // to insertToDb as one row. "a,,b,,c" gives ["a","b","c"], while "a,,b,," gives
                // ["a","b"] because split drops trailing empty strings.
                String[] strArray = aBalita.split(",,");
                new BalitaTable().insertToDb(strArray);
            }

            for (String aKapalaran : kapalaran) {
                String[] strArray = aKapalaran.split(",,");
                new KapalaranTable().insertToDb(strArray);
            }

            for (String aMusika : musika) {
                String[] strArray = aMusika.split(",,");
                new MusikaTable().insertToDb(strArray);
            }

            for (String aPaglalarawan : paglalarawan) {
                String[] strArray = aPaglalarawan.split(",,");
                new PaglalarawanTable().insertToDb(strArray);
            }

            for (String aPanggabay : panggabay) {
                String[] strArray = aPanggabay.split(",,");
                new Panggabay_table().insertToDb(strArray);
            }

            for (String aPangkaalaman : pangkaalaman) {
                String[] strArray = aPangkaalaman.split(",,");
                new PangkaalamanTable().insertToDb(strArray);
            }

            for (String aPangpatawa : pangpatawa) {
                String[] strArray = aPangpatawa.split(",,");
                new PangpatawaTable().insertToDb(strArray);
            }

            for (String aPayo : payo) {
                String[] strArray = aPayo.split(",,");
                new PayoTable().insertToDb(strArray);
            }

            for (String aPraise: praise){
                String[] strArray = aPraise.split(",,");
                new PraiseTable().insertToDb(strArray);
            }

            // Featured rows are inserted last, after every category table is filled.
            for (String aFeatured : featured) {
                String[] strArray = aFeatured.split(",,");
                new FeaturedTable().insertToDb(strArray);
            }

            // Rebinds the carousel to the freshly seeded rows in the same way as displayFeatured,
            // and shows the header that setViews hid for an empty table.
            viewpager = (ViewPager) mHeaderView.findViewById(R.id.viewpager);
            mHeaderView.setVisibility(View.VISIBLE);
            ArrayList<CategoryItem> featuredItems = new FeaturedTable().retrieveList();
            featuredAdapter = new FeaturedAdapter(getContext(),featuredItems);
            viewpager.setAdapter(featuredAdapter);
            indicator.setViewPager(viewpager);
        }
    }
}
