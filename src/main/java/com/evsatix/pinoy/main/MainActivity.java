/*
 * Acts as the app's main screen. On create it prepares the on-disk database and sends the user to
 * sign-up when no stored user is found. Otherwise it binds the toolbar and navigation drawer,
 * seeds default alarms and reminders, and, once all listed permissions are granted, shows the home
 * fragment, reads a location fix, and when online checks for updates and starts GCM registration.
 * Drawer picks go through displayView, which either launches another activity or swaps a fragment
 * into container_body. onBackPressed looks up which tagged fragment is present to decide where
 * back leads, using the bundle a fragment handed over through passBundle. Location updates are
 * registered in setViews and onResume and removed in onPause.
 */
package com.evsatix.pinoy.main;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.DocumentsContract;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evsatix.pinoy.R;
import com.evsatix.pinoy.base.AppController;
import com.evsatix.pinoy.base.BaseActivity;
import com.evsatix.pinoy.controller.MainController;
import com.evsatix.pinoy.database.AppDatabase;
import com.evsatix.pinoy.database.DatabaseHelper;
import com.evsatix.pinoy.database.DatabaseOpenHelper;
import com.evsatix.pinoy.database.tables.AlarmTable;
import com.evsatix.pinoy.database.tables.ReminderTable;
import com.evsatix.pinoy.database.tables.UserDataInfoTable;
import com.evsatix.pinoy.database.tables.UserInfoTable;
import com.evsatix.pinoy.dialog.AgreeDialog;
import com.evsatix.pinoy.fragment.AnnouncementFragment;
import com.evsatix.pinoy.fragment.CategoryDetailedFragment;
import com.evsatix.pinoy.fragment.CategoryListFragment;
import com.evsatix.pinoy.fragment.FragmentDrawer;
import com.evsatix.pinoy.fragment.HomeFragment;
import com.evsatix.pinoy.gcm.GCMUtil;
import com.evsatix.pinoy.gcm.RegistrationIntentService;
import com.evsatix.pinoy.interfaces.OnDataPass;
import com.evsatix.pinoy.model.AlarmModel;
import com.evsatix.pinoy.model.ReminderModel;
import com.evsatix.pinoy.model.UserDataInfoModel;
import com.evsatix.pinoy.model.UserInfoModel;
import com.evsatix.pinoy.myphone.GalleryListFragment;
import com.evsatix.pinoy.myphone.MyCountryFragment;
import com.evsatix.pinoy.myphone.MyCountryListFragment;
import com.evsatix.pinoy.myphone.MyFaithFragment;
import com.evsatix.pinoy.myphone.MyFaithListFragment;
import com.evsatix.pinoy.myphone.MyHealthFragment;
import com.evsatix.pinoy.myphone.MyHealthListFragment;
import com.evsatix.pinoy.myphone.WebPageActivity;
import com.evsatix.pinoy.myphone.WebViewActivity;
import com.evsatix.pinoy.receiver.AlarmBroadcastReceiver;
import com.evsatix.pinoy.registrationinfo.UserInfo;
import com.evsatix.pinoy.registrationinfo.UserInfoProvider;
import com.evsatix.pinoy.service.MusicService;
import com.evsatix.pinoy.settings.AppInfo;
import com.evsatix.pinoy.utilities.MyNotification;
import com.evsatix.pinoy.utilities.SharedPrefs;
import com.evsatix.pinoy.webservice.WebServiceHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Serves as drawer listener, data-pass and update-finish receiver, location listener and
 * permission-result callback, so all of these flows end in methods of this class.
 */
public class MainActivity extends BaseActivity implements FragmentDrawer.FragmentDrawerListener, OnDataPass, MainController.onFinishUpdate,LocationListener,ActivityCompat.OnRequestPermissionsResultCallback {
    private Toolbar mToolbar;
    private TextView toolbarTitle;

    private MainController mController;

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult;
     * the two uses must stay the same value.
     */
    public static final int MULTIPLE_PERMISSIONS = 10;
    private static final String TAG = "MainActivity.java";

    /**
     * Checked together in checkPermissions, and every one not yet granted is asked for in a single
     * request. initializeLocationManager accepts either fine or coarse location, so the coarse
     * grant listed here is enough for it.
     */
    private String[] permissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.SEND_SMS};

    View mToolbarView;
    TextView tvTitle;
    /**
     * btnBack is hidden in setViews and on every return to home; btnBack() exposes it so other
     * code can toggle it.
     */
    ImageView btnBack, imgAvatar;
    View customToolbar, btnNavigationDrawer;

    /**
     * Last Bundle handed in through passBundle, null until then. onBackPressed reads
     * "source_category" from it and reuses it as the arguments of the fragment it restores.
     */
    private Bundle bundle;

    /**
     * Looked up in setViews, so it is only set on the registered-user path; onBackPressed
     * dereferences it unconditionally.
     */
    private FragmentDrawer fragmentDrawer;

    @Override
    public void onDrawerItemSelected(View view, int position) {
        // The drawer position is passed straight through, so drawer item order must match the
        // cases in displayView.
        displayView(position);
    }

    /**
     * Set in initializeLocationManager and then shared by setViews, onResume and onPause, which
     * register and remove this activity as listener.
     */
    private  LocationManager locationManager;
    /**
     * Chosen by getBestProvider with an empty Criteria and enabledOnly false, so it may name a
     * provider that is currently disabled.
     */
    private  String provider;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Runs before any table access below, so the database prepared from the files directory is
        // in place when UserInfoTable is queried.
        init();

        DatabaseHelper.createDatabase(this,new AppDatabase());

        UserInfo userInfo = new UserInfoProvider(this).getUserInfo();
        UserInfoModel userInfoModel =  new UserInfoTable().getUser();
        // Sign-up is chosen only when both sources have no user; a user found in either
        // UserInfoProvider or UserInfoTable leads to the main UI.
        if (userInfo == null && userInfoModel == null){
            //registration
            Intent intent = new Intent(this, SignUpActivity.class);
            startActivity(intent);
            // Finishing here means back from sign-up does not return to this screen, whose views
            // and drawer were never set up on this path.
            finish();
        }else{
            // Order matters: setViews uses mToolbar, btnBack and imgAvatar bound by setResources,
            // and setListeners uses imgAvatar.
            setResources();
            setViews();
            setListeners();
        }

    }

    private void init(){
        DatabaseOpenHelper myDbHelper;
        // Opens the helper on the app's private files directory; an IOException from
        // prepareDatabase is caught and ignored, so startup continues either way.
        myDbHelper = new DatabaseOpenHelper(this, getFilesDir().getAbsolutePath());

        try {
            myDbHelper.prepareDatabase();
        } catch (IOException e) {

        }
    }


    private void setResources(){
        mToolbarView = LayoutInflater.from(this).inflate(R.layout.toolbar, null);
        customToolbar = LayoutInflater.from(this).inflate(R.layout.custom_toolbar, null);
        // Installing mToolbar as support action bar is what makes getSupportActionBar non-null for
        // displayView and onBackPressed.
        mToolbar = (Toolbar) findViewById(R.id.toolbar_to);

        tvTitle = (TextView) findViewById(R.id.title);
        toolbarTitle = (TextView) findViewById(R.id.tv_title);
        btnBack = (ImageView) findViewById(R.id.btn_back);


        imgAvatar = (ImageView) findViewById(R.id.img_avatar);

        btnNavigationDrawer = findViewById(R.id.button_navigation_drawer);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void setViews() {
        // Reminders and alarms are seeded and the alarm scheduled before the permission check, so
        // this happens even while permissions are still missing.
        insertReminder();
        insertAlarm();

        fragmentDrawer = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // The drawer is bound to the DrawerLayout and the toolbar; item selections then come back
        // through onDrawerItemSelected.
        fragmentDrawer.setUp(
                R.id.fragment_navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout),
                mToolbar
        );
        fragmentDrawer.setDrawerListener(this);
        // Must exist before verifyDate calls checkForUpdates, both here and later from
        // onRequestPermissionsResult.
        mController = new MainController(this);
        btnBack.setVisibility(View.INVISIBLE);

        // When anything is missing, checkPermissions has already shown the request and the same
        // start-up steps run instead in onRequestPermissionsResult.
        if (checkPermissions()) {
            displayView(1);
            initializeLocationManager();
            if (WebServiceHelper.isNetworkAvailable(this)) {
                verifyDate();
                implementgcm();
            }

            // Asks for fixes at most every 400 ms and after at least 1 metre of movement; each fix
            // arrives in onLocationChanged.
            locationManager.requestLocationUpdates(provider, 400, 1, this);
        }

        // Skipping Glide's memory and disk caches makes it read the file anew each time, so a
        // profile.png replaced under the same name is shown fresh.
        File file = new File(AppInfo.getInstance().getDataPath()+"profile.png");
        if (file.exists()){
                Glide.with(this)
                        .load(file)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .crossFade()
                        .into(imgAvatar);
        }

    }

    private void setListeners(){
        imgAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, ProfileActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Returns true only when all four permissions are granted. For example, if only SEND_SMS is
     * missing the request array has one element and false is returned. Because onResume also calls
     * this, a missing permission is asked for again on each resume.
     */
    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS );
            return false;
        }
        return true;
    }


    //initialize location manager
    private void initializeLocationManager(){
        // locationManager and provider are set before the permission check, so they stay usable by
        // the later requestLocationUpdates calls even if this method returns early.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        provider = locationManager.getBestProvider(criteria, false);

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            Log.d(TAG,"WALANG PERMISSION");
            return;
        }


        // Takes the cached fix of the network provider specifically, not of the provider chosen
        // above; it is null when no fix has been cached.
        Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

         boolean locationInPrefs = AppInfo.getInstance().getSharedPreferences(getApplicationContext()).getBoolean("is_location_sent",false);

        // The record is dereferenced right away, so a row must exist in UserDataInfoTable by this
        // point.
        UserDataInfoModel userDataInfoModel = new UserDataInfoTable().retrieveUserDataInfo();

        // only fill in the location when no city is stored yet
        if (userDataInfoModel.getLocCity()==null)
        {
            // A cached fix is fed straight to onLocationChanged, which checks the same
            // null-or-empty city rule again before writing anything.
            if (location!=null)
                onLocationChanged(location);

        }
        else if (userDataInfoModel.getLocCity().equals(""))
        {
            if (location!=null)
                onLocationChanged(location);
        }

    }

    private void implementgcm(){
        // Network is checked again here beside Play services, so this method is safe to call on
        // its own; the registration itself runs in RegistrationIntentService.
        if (WebServiceHelper.isNetworkAvailable(this) && GCMUtil.checkGooglePlayServices(this)) {
            Intent action = new Intent(this,RegistrationIntentService.class);
            startService(action);
        }
    }


    /**
     * These three LocationListener callbacks are required by the interface and intentionally do
     * nothing; only onLocationChanged acts on updates.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
    @Override
    public void onProviderEnabled(String provider) {

    }
    @Override
    public void onProviderDisabled(String provider) {

    }

    private void verifyDate(){
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Reading the device ID relies on READ_PHONE_STATE, which is in the permission list, so
        // this is only reached after checkPermissions succeeded.
        String imei = telephonyManager.getDeviceId();
        Log.d(TAG, "operator network: " + telephonyManager.getNetworkOperator());
        // The device ID goes to the controller, which does the update check; refresh, one of the
        // callbacks implemented here, redisplays home via displayView(1).
        mController.checkForUpdates(imei);
    }

    private void insertAlarm(){
        String[] alarmStr;
        String[] alarmItem;
        ArrayList<AlarmModel> list = new ArrayList<>();
        AlarmTable alarmTable =  new AlarmTable();
        // Seeding happens only on an empty table, so user changes to alarms are kept; the alarm is
        // scheduled on every call.
        if (alarmTable.getAllAlarms().isEmpty()){
            alarmStr = getResources().getStringArray(R.array.alarm_data);
            for (final String str : alarmStr){
                // Each alarm_data entry is name, mp3 and time separated by commas, so the time
                // field itself must not contain a comma.
                alarmItem = str.split(",");
                AlarmModel model = new AlarmModel();
                model.setName(alarmItem[0]);
                model.setMp3(alarmItem[1]);
                model.setEnabled("true");

                String time = alarmItem[2];
                // The time is split at the first colon: "6:30" gives hour 6 and minute 30, and
                // "06:05" gives 6 and 5 because parseInt accepts leading zeros.
                int index = time.indexOf(":");
                int hour = Integer.parseInt(time.substring(0,index));
                model.setHour(hour);

                int min = Integer.parseInt(time.substring(index + 1,time.length()));
                model.setMinute(min);

                alarmTable.insertToDb(model);
            }
        }
        AlarmBroadcastReceiver.setAlarm(this);
    }

    private void insertReminder(){
        String[] reminderStr;
        String[] reminderItem;
        ArrayList<ReminderModel> list = new ArrayList<>();
        ReminderTable reminderTable =  new ReminderTable();
        // As with alarms, defaults are inserted only into an empty table, so existing reminders
        // are never duplicated.
        if (reminderTable.getAllReminders().isEmpty()){
            reminderStr = getResources().getStringArray(R.array.reminder_data);
            for (final String str : reminderStr){
                // Entries are split on semicolons (name, message, date), which lets the message
                // text contain commas.
                reminderItem = str.split(";");
                ReminderModel model = new ReminderModel();
                model.setName(reminderItem[0]);
                model.setMessage(reminderItem[1]);
                model.setEnabled("true");

                String[] date = reminderItem[2].split("-");

                // The date field is "month-day" and the month is stored zero-based, so "12-25"
                // gives month 11 and day 25; every seeded reminder fires at 8:00.
                model.setMonth(Integer.valueOf(date[0]) - 1 );
                model.setDate(Integer.valueOf(date[1]));

                model.setHour(8);
                model.setMinute(Integer.parseInt("00"));

                Log.d("4Sale", model.toString());
                reminderTable.insertToDb(model);
            }
        }
    }


    /**
     * Sets title, tag and fragment per position, then routes by the title text: the
     * case-insensitive checks against "Sunlife", "Profile", "Products" and "Merchants" decide
     * whether an activity opens, so which branch runs depends on the string resource values, not
     * on the position. Positions 0 and 14, and any unmatched position, create no fragment.
     */
    public void displayView(int position) {
        Fragment fragment = null;
        String titleFragment = getString(R.string.app_name);
        String tag = "";
        switch (position) {
            case 0:
                titleFragment = getString(R.string.title_profile);
                tag = getString(R.string.title_profile);
                break;
            case 1:
                titleFragment = getString(R.string.title_home);
                tag = getString(R.string.title_home);
                fragment = new HomeFragment();
                break;
            case 2:
                titleFragment = getString(R.string.title_musika);
                // Positions 2 to 11 all use CategoryListFragment under the same tag; the fragment
                // tells categories apart only through the title passed as "source_category".
                tag = getString(R.string.title_category);
                fragment = new CategoryListFragment();

                break;
            case 3:
                titleFragment = getString(R.string.title_balita);
                tag = getString(R.string.title_category);
                fragment = new CategoryListFragment();

                break;
            case 4:
                titleFragment = getString(R.string.title_pangpatawa);
                tag = getString(R.string.title_category);
                fragment = new CategoryListFragment();

                break;
            case 5:
                titleFragment = getString(R.string.title_kapalaran);
                tag = getString(R.string.title_category);
                fragment = new CategoryListFragment();

                break;
            case 6:
                titleFragment = getString(R.string.title_panggabay);
                tag = getString(R.string.title_category);
                fragment = new CategoryListFragment();

                break;
            case 7:
                titleFragment = getString(R.string.title_pangkaalaman);
                tag = getString(R.string.title_category);
                fragment = new CategoryListFragment();
                break;
            case 8:
                titleFragment = getString(R.string.title_paglalarawan);
                tag = getString(R.string.title_category);
                fragment = new CategoryListFragment();

                break;
            case 9:
                titleFragment = getString(R.string.title_payo);
                tag = getString(R.string.title_category);
                fragment = new CategoryListFragment();

                break;
            case 10:
                titleFragment = getString(R.string.title_praise);
                tag = getString(R.string.title_category);
                fragment = new CategoryListFragment();

                break;
            case 11:
                titleFragment = getString(R.string.title_sunlife);
                tag = getString(R.string.title_category);
                fragment = new CategoryListFragment();
                break;
            case 12:
                titleFragment = getString(R.string.title_myfaith);
                tag = "MyFaith";
                fragment = new MyFaithFragment();
                break;
            case 13:
                titleFragment = getString(R.string.title_mycountry);
                tag = "MyCountry";
                fragment = new MyCountryFragment();
                break;
            case 14:
                titleFragment = getString(R.string.title_devices);

                break;
            case 15:
                titleFragment = getString(R.string.title_myhealth);
                tag = "MyHealth";
                fragment = new MyHealthFragment();
                break;
            default:
                break;
        }

        if (titleFragment.equalsIgnoreCase("Sunlife")){
            displaySunlife();
        }else if (titleFragment.equalsIgnoreCase("Profile")){
            Intent intent = new Intent(this, ProfileActivity.class);
            startActivity(intent);
        }else if (titleFragment.equalsIgnoreCase("Products")){
            Intent intent = new Intent(this, WebPageActivity.class);
            intent.putExtra("url","http://203.0.113.10/myphonedevicecms/Default2");
            startActivity(intent);
        }else if (titleFragment.equalsIgnoreCase("Merchants")){
            Intent intent = new Intent(this, WebPageActivity.class);
            intent.putExtra("url","http://203.0.113.10/myphonecms/index.html");
            startActivity(intent);
        }else{
            // This local bundle shadows the field; it carries the chosen title to the new fragment
            // as "source_category".
            Bundle bundle = new Bundle();
            bundle.putString("source_category",titleFragment);
            // With no fragment (for example position 0 when its title is not "Profile"), the
            // screen and titles are left unchanged.
            if (fragment != null) {
                fragment.setArguments(bundle);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container_body, fragment, tag);
                // commitAllowingStateLoss lets the swap run even after state was saved, as can
                // happen when called from refresh or a permission result; such a change may be
                // lost if the activity is later restored.
                fragmentTransaction.commitAllowingStateLoss();

                // Both the action bar title and the custom tv_title are set so the two stay in
                // sync.
                getSupportActionBar().setTitle(titleFragment);
                toolbarTitle.setText(titleFragment);
            }
        }
    }

    private void displaySunlife(){
        final SharedPrefs sharedPrefs = new SharedPrefs(this);
        // The agreement flag is kept in SharedPrefs, so the dialog appears only until the user
        // accepts once; later calls go straight to WebViewActivity.
        if (sharedPrefs.isAgree()){
            Intent intent = new Intent(this, WebViewActivity.class);
            startActivity(intent);
        }else{
            AgreeDialog dialog = new AgreeDialog(this);
            dialog.show();
            // Accepting dismisses the dialog, stores the flag and then opens the web view, so the
            // flag is saved before leaving this screen.
            dialog.setOnButtonClickListener(new AgreeDialog.OnButtonClickListener() {
                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                    sharedPrefs.setAgress(true);
                    Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                    startActivity(intent);
                }
            });

        }
    }

    @Override
    public void onBackPressed() {
        String sourceCategory = null;
        if (bundle!=null){
            sourceCategory=bundle.getString("source_category");
        }
        // An open drawer takes priority: back only closes it and leaves the fragments as they are.
        if (fragmentDrawer.isDrawerOpen()) {
            fragmentDrawer.closeDrawer();
        } else {
            FragmentManager fm = getSupportFragmentManager();
            // Fragments are found by fixed tag strings and the first non-null one in the chain
            // below wins; "MyFaith", "MyCountry" and "MyHealth" match the tags displayView uses,
            // and "categorylist" matches the tag set when returning from a detailed view.
            CategoryListFragment categoryListFragment = (CategoryListFragment) fm.findFragmentByTag("categorylist");
            CategoryDetailedFragment categoryDetailedFragment = (CategoryDetailedFragment) fm.findFragmentByTag("categorydetailed");

            AnnouncementFragment announcementFragment = (AnnouncementFragment) fm.findFragmentByTag("annoucement");

            MyFaithFragment myFaithFragment = (MyFaithFragment) fm.findFragmentByTag("MyFaith");

            MyCountryFragment myCountryFragment = (MyCountryFragment) fm.findFragmentByTag("MyCountry");

            MyFaithListFragment myFaithListFragment = (MyFaithListFragment) fm.findFragmentByTag("myfaithlist");
            MyCountryListFragment myCountryListFragment = (MyCountryListFragment) fm.findFragmentByTag("mycountrylist");

            GalleryListFragment galleryListFragment = (GalleryListFragment) fm.findFragmentByTag("gallerylist");


            MyHealthFragment myHealthFragment = (MyHealthFragment) fm.findFragmentByTag("MyHealth");

            MyHealthListFragment myHealthListFragment = (MyHealthListFragment) fm.findFragmentByTag("myhealthlist");

            // Set before any branch is chosen, so the custom title reads "Home" even when back is
            // delegated to a list fragment.
            toolbarTitle.setText("Home");

            if (categoryListFragment != null) {
                btnBack.setVisibility(View.INVISIBLE);
                tvTitle.setText("HOME");
                getSupportActionBar().setTitle("Home");
                // pop to home page

                FragmentManager mFragmentManager = getSupportFragmentManager();
                FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left);
                // Home is added without a tag, so after this none of the lookups match and the
                // next back press reaches super.onBackPressed.
                mFragmentTransaction.replace(R.id.container_body, new HomeFragment());
                mFragmentTransaction.commit();
            }else if (categoryDetailedFragment != null){
                CategoryListFragment fragment = new CategoryListFragment();
                // Restores the list using the bundle received through passBundle, tagged
                // "categorylist" so the following back press goes home.
                fragment.setArguments(bundle);
                FragmentManager mFragmentManager = getSupportFragmentManager();
                FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left);
                mFragmentTransaction.replace(R.id.container_body, fragment,"categorylist");
                mFragmentTransaction.commit();
            }else if (myFaithFragment != null){
                btnBack.setVisibility(View.INVISIBLE);
                tvTitle.setText("HOME");
                getSupportActionBar().setTitle("Home");
                // pop to home page

                FragmentManager mFragmentManager = getSupportFragmentManager();
                FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left);
                mFragmentTransaction.replace(R.id.container_body, new HomeFragment());
                mFragmentTransaction.commit();
            }else if (myFaithListFragment != null){
                // List fragments handle their own back step through their onBackPressed.
                myFaithListFragment.onBackPressed();
            }
            else if (myCountryFragment != null){
                btnBack.setVisibility(View.INVISIBLE);
                tvTitle.setText("HOME");
                getSupportActionBar().setTitle("Home");
                // pop to home page

                FragmentManager mFragmentManager = getSupportFragmentManager();
                FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left);
                mFragmentTransaction.replace(R.id.container_body, new HomeFragment());
                mFragmentTransaction.commit();
            }
            else if (myCountryListFragment != null){
                myCountryListFragment.onBackPressed();
            }
            else if (announcementFragment != null){
                btnBack.setVisibility(View.INVISIBLE);
                tvTitle.setText("HOME");
                getSupportActionBar().setTitle("Home");

                FragmentManager mFragmentManager = getSupportFragmentManager();
                FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left);

                // The announcement is removed rather than replaced, so whatever fragment was
                // beneath it in the container stays visible.
                mFragmentTransaction.remove(announcementFragment);

                mFragmentTransaction.commit();
            }
            else if (galleryListFragment != null){
                // Requires that passBundle supplied a bundle with "source_category" beforehand;
                // "MyCountry" leads back to MyCountryFragment and any other value to
                // MyFaithFragment.
                if (sourceCategory.equalsIgnoreCase("MyCountry")){
                    MyCountryFragment fragment = new MyCountryFragment();
                    fragment.setArguments(bundle);
                    FragmentManager mFragmentManager = getSupportFragmentManager();
                    FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                    mFragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left);
                    mFragmentTransaction.replace(R.id.container_body, fragment,"MyCountry");
                    mFragmentTransaction.commit();
                }else{
                    MyFaithFragment fragment = new MyFaithFragment();
                    fragment.setArguments(bundle);
                    FragmentManager mFragmentManager = getSupportFragmentManager();
                    FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                    mFragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left);
                    mFragmentTransaction.replace(R.id.container_body, fragment,"MyFaith");
                    mFragmentTransaction.commit();
                }
            }
            else if (myHealthFragment != null){
                btnBack.setVisibility(View.INVISIBLE);
                tvTitle.setText("HOME");
                getSupportActionBar().setTitle("Home");
                // pop to home page

                FragmentManager mFragmentManager = getSupportFragmentManager();
                FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left);
                mFragmentTransaction.replace(R.id.container_body, new HomeFragment());
                mFragmentTransaction.commit();
            }
            else if (myHealthListFragment != null){
                myHealthListFragment.onBackPressed();
            }
            else {
                // Reached when no known tagged fragment is present, giving the default back
                // behaviour of the activity.
                super.onBackPressed();
            }
        }
    }

    @Override
    public void passBundle(Bundle bundle) {
        // Only the reference is kept; onBackPressed later reuses this same bundle as fragment
        // arguments.
        this.bundle = bundle;
    }

    @Override
    public void refresh() {
        // Shows home again through the same path as drawer position 1.
        displayView(1);
    }

    public TextView getTextView(){
        // Exposes the custom toolbar title so other code can change it.
        return toolbarTitle;
    }

    public ImageView btnBack(){
        return btnBack;
    }

    @Override
    protected void onResume(){
        super.onResume();
        // activityResumed pairs with activityPaused in onPause to track whether this activity is
        // in the foreground.
        AppController.activityResumed();
        if (checkPermissions()){
            // Re-registers the updates that onPause removed; this uses locationManager and
            // provider set earlier by initializeLocationManager.
            locationManager.requestLocationUpdates(provider, 400, 1, this);
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS:
            {
                // Only the first result is checked, which belongs to the first permission in the
                // requested subset; when it is granted the same start-up steps as in setViews run,
                // and location updates are registered in onResume, not here.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    displayView(1);
                    initializeLocationManager();
                    if (WebServiceHelper.isNetworkAvailable(this)) {
                        verifyDate();
                        implementgcm();
                    }


                }
                return;
            }
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs only for request code 5 with a non-null result Intent.
        if( requestCode == 5) // delete the returned document
        {
            if (data != null) {
                Uri result = data.getData();
                // The list, layout and position extras are read only for the log line below.
                String[] list = data.getStringArrayExtra("list");
                int resLayout = data.getIntExtra("resLayout", 0);
                int pos = data.getIntExtra("position", 0);

                boolean deleted=false;
                try {
                    // DocumentsContract.deleteDocument needs API 19, which is why the method
                    // carries RequiresApi KITKAT; on FileNotFoundException the trace is printed
                    // and deleted stays false.
                    deleted = DocumentsContract.deleteDocument(getContentResolver(), result);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                Log.d("sak", "result: "+result.getPath()+ "\n deleted: "+deleted+"\n reslayout: "+ resLayout +"\n position: "+pos+"\n list: " );


            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        Geocoder gcd = new Geocoder(this, Locale.getDefault());
        StringBuilder builder = new StringBuilder();
        try {
            // Asks for a single address; a null or empty list, or a Geocoder IOException, lands in
            // the catch below and nothing is stored.
            List<Address> addresses = gcd.getFromLocation(latitude,
                    longitude, 1);

            int maxLines = addresses.get(0).getMaxAddressLineIndex();
            for (int i=0; i<maxLines; i++) {
                String addressStr = addresses.get(0).getAddressLine(i);
                builder.append(addressStr);
                builder.append(" ");
            }

            UserDataInfoModel userDataInfoModel = new UserDataInfoTable().retrieveUserDataInfo();
            // Location fields are written only while the stored city is null or empty, so once a
            // city is saved later fixes change nothing.
            if (userDataInfoModel.getLocCity()==null) {
                userDataInfoModel.setLocCountry(addresses.get(0).getCountryName());
                userDataInfoModel.setLocProvince(addresses.get(0).getAdminArea());
                // The continent field receives the country code reported by the geocoder.
                userDataInfoModel.setLocContinent(addresses.get(0).getCountryCode());
                userDataInfoModel.setLocCity(addresses.get(0).getLocality());

                new UserDataInfoTable().updateLocation(userDataInfoModel);
            }
            else if (userDataInfoModel.getLocCity().equals(""))
            {
                userDataInfoModel.setLocCountry(addresses.get(0).getCountryName());
                userDataInfoModel.setLocProvince(addresses.get(0).getAdminArea());
                userDataInfoModel.setLocContinent(addresses.get(0).getCountryCode());
                userDataInfoModel.setLocCity(addresses.get(0).getLocality());

                new UserDataInfoTable().updateLocation(userDataInfoModel);
            }


        }
        // a fix the geocoder finds no address for (null or an empty list) is skipped
        catch(IOException | NullPointerException | IndexOutOfBoundsException e) {

        }
    }

    @Override
    protected void onPause(){
        super.onPause();
        AppController.activityPaused();
        // onResume registers the location updates again
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }


    @Override
    protected void onDestroy() {
        NotificationManager nM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Clears the notification posted under MyNotification.NOTIFICATION_ID and stops
        // MusicService, so neither outlives this activity's destruction.
        nM.cancel(MyNotification.NOTIFICATION_ID);

        Intent serv = new Intent(this, MusicService.class);
        stopService(serv);
        super.onDestroy();

    }
}
