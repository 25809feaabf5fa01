/*
 * Runs the sign-up form. It fills region, province and city spinners from a local database, keeps
 * the birthday field in MM/DD/YYYY form with a 13-year minimum age, and prefills any stored
 * registration. Pressing Next goes through isPermissionAllowed, then validate, then a confirmation
 * dialog. That dialog sends an SMS with device identifiers to a fixed short code. Once the SENT
 * broadcast arrives, mBroadcastReceiver saves the data locally, posts it to the server and leaves
 * through killAll. validate copies every form value into member fields before any SMS is sent,
 * because the receiver and the no-SIM path read those fields later.
 */
package com.evsatix.pinoy.main;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.SmsManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.viewpagerindicator.CirclePageIndicator;
import com.evsatix.pinoy.R;
import com.evsatix.pinoy.adapter.NothingSelectedAdapter;
import com.evsatix.pinoy.base.AppController;
import com.evsatix.pinoy.base.BaseActivity;
import com.evsatix.pinoy.controller.SignUpController;
import com.evsatix.pinoy.database.AppDatabase;
import com.evsatix.pinoy.database.DatabaseHelper;
import com.evsatix.pinoy.database.DatabaseOpenHelper;
import com.evsatix.pinoy.database.tables.UserInfoTable;
import com.evsatix.pinoy.model.City;
import com.evsatix.pinoy.model.Province;
import com.evsatix.pinoy.model.UserInfoModel;
import com.evsatix.pinoy.registrationinfo.UserInfo;
import com.evsatix.pinoy.registrationinfo.UserInfoProvider;
import com.evsatix.pinoy.service.CheckConnectivityService;
import com.evsatix.pinoy.utilities.CustomRequest;
import com.evsatix.pinoy.utilities.DateUtil;
import com.evsatix.pinoy.utilities.DialogUtil;
import com.evsatix.pinoy.utilities.SharedPrefs;
import com.evsatix.pinoy.utilities.SimUtil;
import com.evsatix.pinoy.utilities.TelephonyInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends BaseActivity {
    private int year;
    private int month;
    private int day;
    private String deviceModel;
    private String imeiSIM1;
    private Spinner spinnerGender;
    private Spinner spinnerProfession;
    private ImageView btnCalendar;
    private EditText etNumber;
    private EditText etAddress;
    private EditText etName;
    private EditText etBday;
    private EditText etEmail;

    private View viewOther;
    private EditText etOther;
    private Button btnPrevious;
    private Button btnNext;
    private SignUpController mController;
    private String completeName;
    private ProgressDialog pDialog;
    private String gender;
    private String profession;
    private String age;
    private String contactNo;
    private String email;
    private String subDate;
    private Calendar calBirthday;
    private DatePickerDialog bdayDialog;
    private SimpleDateFormat dateFormatter;
    private DatePicker datePicker;
    /**
     * Cursor position computed by the birthday TextWatcher. It counts typed digits plus the
     * slashes before them. The focus listener also uses it: a value of 10 or more means all eight
     * digits are present.
     */
    private int sel;
    private int counter = 0;
    /**
     * Last text the birthday watcher wrote into etBday. Comparing against it stops the watcher
     * from reformatting its own setText calls without end.
     */
    private String current = "";

    private SharedPreferences sp;
    private boolean isPermissionAllowed;
    /**
     * Set once the user has confirmed the permission notice and permissions have been requested.
     * After that, a missing permission sends the user back to SplashActivity instead of asking
     * again.
     */
    private boolean is2ndRequest;
    private int birthdayYear;
    private MainActivity mScreen;
    private ViewPager viewpager;
    private CirclePageIndicator indicator;

    private String[] provinceArray, retailArray, cityArray;
    private ArrayList<String> provinceList, retailList, cityList;
    private Spinner spinnerRegion;
    private Spinner spinnerProvince;
    private Spinner spinnerCity;
    private DatabaseOpenHelper databaseOpenHelper;
    private TextView tvTerms;
    private TextView tvPolicy;
    private String insertedSim;
    private String address;
    private String city;
    private String province;
    private String cityId;
    private String provinceId;

    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            datePicker.init(year, month, day, null);
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the leaveForm broadcast sent in onDestroy, so listeners can tell when the
        // form is shown or left.
        sendBroadcast(new Intent("myphone.registration.popUpForm"));

        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // The stored flag is only a starting value; the live grant check below replaces it on
        // every resume.
        isPermissionAllowed = sp.getBoolean("isAllow", false);
        List<String> permissionsList = new ArrayList<String>();
        for (String perm : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(perm);
            }
        }
        // Allowed only if every entry in PERMISSIONS is granted; one missing permission makes the
        // flag false.
        if (!permissionsList.isEmpty()) {
            isPermissionAllowed = false;
        } else {
            isPermissionAllowed = true;
        }
        Log.d(TAG, "boolean: " + isPermissionAllowed);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        // Order matters. init opens the database that the region listener needs. setResources must
        // find the views before setViews attaches adapters to them. setListeners runs last, so the
        // profession listener is attached after setViews has restored the stored selection.
        init();
        setResources();
        setViews();
        setListeners();
        Log.d("MODEL", Build.BRAND);

    }


    private void init() {
        // The database helper is kept in a field because setProvince and setCity query it on every
        // spinner change.
        databaseOpenHelper = new DatabaseOpenHelper(this, getFilesDir().getAbsolutePath());
        databaseOpenHelper.getCity("Luzon");
    }


    private void setResources() {
        spinnerGender = (Spinner) findViewById(R.id.spinner_gender);
        spinnerProfession = (Spinner) findViewById(R.id.spinner_profession);
        btnCalendar = (ImageView) findViewById(R.id.btn_calendar);
        etNumber = (EditText) findViewById(R.id.et_number);
        etName = (EditText) findViewById(R.id.et_name);
        etBday = (EditText) findViewById(R.id.et_bday);
        etEmail = (EditText) findViewById(R.id.et_email);
        etAddress = (EditText) findViewById(R.id.et_address);

        viewOther = findViewById(R.id.view_other);
        etOther = (EditText) findViewById(R.id.et_other);
        spinnerRegion = (Spinner) findViewById(R.id.spinner_region);
        spinnerProvince = (Spinner) findViewById(R.id.spinner_province);
        spinnerCity = (Spinner) findViewById(R.id.spinner_city);
        tvTerms = (TextView) findViewById(R.id.tv_terms);
        tvPolicy = (TextView) findViewById(R.id.tv_policy);
    }

    private void setViews() {
        provinceArray = getResources().getStringArray(R.array.province);
        retailArray = getResources().getStringArray(R.array.retail);
        cityArray = getResources().getStringArray(R.array.city);
        provinceList = new ArrayList<String>(Arrays.asList(provinceArray));
        retailList = new ArrayList<String>(Arrays.asList(retailArray));
        cityList = new ArrayList<String>(Arrays.asList(cityArray));

        mController = new SignUpController(this);
        DatabaseHelper.createDatabase(this, new AppDatabase());
        sp = PreferenceManager.getDefaultSharedPreferences(this);

        // checkPermissions returns true only when everything is already granted. Otherwise it
        // starts an asynchronous request, and onRequestPermissionsResult calls
        // retrieveUserInformation after a grant.
        if (checkPermissions()) {
            mController.retrieveUserInformation();
        }
        // The connectivity service is started only on API 24 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            startService(new Intent(this, CheckConnectivityService.class));
        }

        // Each spinner is wrapped in NothingSelectedAdapter, so position 0 is a placeholder row. A
        // real entry at array index i sits at spinner position i + 1.
        ArrayAdapter<CharSequence> adapterRegion = ArrayAdapter.createFromResource(this,
                R.array.region,
                R.layout.spinner_textview);
        adapterRegion.setDropDownViewResource(R.layout.contact_spinner_row_nothing_selected);
        spinnerRegion.setPrompt("Required");
        spinnerProvince.setPrompt("Required");
        spinnerCity.setPrompt("Required");
        spinnerRegion.setAdapter(new NothingSelectedAdapter(adapterRegion, R.layout.contact_spinner_row_nothing_selected, this));
        spinnerRegion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = (String) parent.getItemAtPosition(position);
                // Skips selections with no text, so the province list is rebuilt only for an
                // actual region.
                if (!TextUtils.isEmpty(item)) {
                    setProvince(item);
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        ArrayAdapter<CharSequence> spinnerGenderAdapter = ArrayAdapter.createFromResource(this,
                R.array.gender,
                R.layout.spinner_textview);
        spinnerGenderAdapter.setDropDownViewResource(R.layout.contact_spinner_row_nothing_selected);
        spinnerGender.setPrompt("Required");
        spinnerGender.setAdapter(new NothingSelectedAdapter(spinnerGenderAdapter, R.layout.contact_spinner_row_nothing_selected, this));
        spinnerGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                hideKeyboard();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                hideKeyboard();
            }
        });

        ArrayAdapter<CharSequence> spinnerProfessionAdapter = ArrayAdapter.createFromResource(this,
                R.array.profession,
                R.layout.spinner_textview);
        spinnerProfessionAdapter.setDropDownViewResource(R.layout.contact_spinner_row_nothing_selected);
        spinnerProfession.setPrompt("Required");
        spinnerProfession.setAdapter(new NothingSelectedAdapter(spinnerProfessionAdapter, R.layout.contact_spinner_row_nothing_selected, this));

        calBirthday = Calendar.getInstance();
        initializeCalendar(Calendar.getInstance());

        UserInfoProvider provider = new UserInfoProvider(this);
        UserInfo userInfo = provider.getUserInfo();

        // Prefill runs only when a registration is already stored; otherwise the form stays empty
        // and a toast says so.
        if (userInfo != null) {
            etName.setText(userInfo.getName());
            etEmail.setText(userInfo.getEmail());
            etAddress.setText(userInfo.getAddress());
            etNumber.setText(userInfo.getContact_number());
            // Gender is stored as a spinner position, the same number validate sends, so it can be
            // selected directly.
            spinnerGender.setSelection(userInfo.getGender());

            String[] professionArr = getResources().getStringArray(R.array.profession);

            // position 0 of the spinner is the "nothing selected" row
            int professionPos = 0;
            for (int ctr = 0; ctr < professionArr.length; ctr++) {
                String p = professionArr[ctr];
                // Profession is matched by name, ignoring case. For example, a stored value equal
                // to the array's third entry (index 2) selects position 3. A free-typed profession
                // matches nothing and leaves the placeholder at 0.
                if (p.equalsIgnoreCase(userInfo.getProfession())) {
                    professionPos = ctr + 1;
                    break;
                }
            }

            spinnerProfession.setSelection(professionPos);

            // The stored birthday must be yyyy-MM-dd with three numeric parts. Otherwise parseInt
            // throws, or the array index fails.
            String[] date = userInfo.getAge().split("-");
            int year = Integer.parseInt(date[0]);
            int month = Integer.parseInt(date[1]);
            int day = Integer.parseInt(date[2]);

            Calendar storedBirthday = Calendar.getInstance();
            // Calendar months start at zero, hence month - 1. For example, "1990-04-15" becomes
            // set(1990, 3, 15) and displays as 04/15/1990.
            storedBirthday.set(year, month - 1, day);
            Log.d("date", "date: " + dateFormatter.format(storedBirthday.getTime()));
            // Setting this text also runs the birthday TextWatcher. That recomputes sel, current
            // and calBirthday just as typing would.
            etBday.setText(dateFormatter.format(storedBirthday.getTime()));

        } else
            Toast.makeText(SignUpActivity.this, "User is not yet registered.", Toast.LENGTH_SHORT).show();


    }

    private void setProvince(String region) {
        // Provinces are looked up by the trimmed region name. The list is final so the listener
        // below can map a spinner position back to a row.
        final ArrayList<Province> province = databaseOpenHelper.getProvince(region.trim());
        String[] provinceNames = new String[province.size()];
        for (int i = 0; i < province.size(); i++) {
            provinceNames[i] = province.get(i).getProvince();
        }
        ArrayAdapter<String> adapterProvince = new ArrayAdapter<String>(this, R.layout.spinner_textview, provinceNames);
        adapterProvince.setDropDownViewResource(R.layout.contact_spinner_row_nothing_selected);
        spinnerProvince.setPrompt("Required");
        // Each region change installs a new adapter and a new listener on the province spinner.
        spinnerProvince.setAdapter(new NothingSelectedAdapter(adapterProvince, R.layout.contact_spinner_row_nothing_selected, this));
        spinnerProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = (String) parent.getItemAtPosition(position);
                if (!TextUtils.isEmpty(item)) {
                    // Subtracts one for the placeholder row. Picking the first real province
                    // (position 1) uses province.get(0) and loads its cities by province code.
                    setCity(province.get(position-1).getProvinceCode());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setCity(String provinceCode) {
        // Cities are keyed by the province code, not the province name.
        ArrayList<City> city = databaseOpenHelper.getCity(provinceCode.trim());

        final String[] cityNames = new String[city.size()];
        for (int i = 0; i < city.size(); i++) {
            cityNames[i] = city.get(i).getCity();
        }
        ArrayAdapter<String> adapterCity = new ArrayAdapter<String>(this, R.layout.spinner_textview, cityNames);
        adapterCity.setDropDownViewResource(R.layout.contact_spinner_row_nothing_selected);
        spinnerCity.setPrompt("Required");
        spinnerCity.setAdapter(new NothingSelectedAdapter(adapterCity, R.layout.contact_spinner_row_nothing_selected, this));
        // The city choice is not stored here; validate reads spinnerCity's selected item directly
        // when Next is pressed.
        spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = (String) parent.getItemAtPosition(position);
                if (!TextUtils.isEmpty(item)) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Rebuilds the formatter and a new birthday dialog that opens at mCalendar's date. The text
     * watcher and the focus listener call it again, so the dialog reopens at the typed date.
     */
    private void initializeCalendar(final Calendar mCalendar) {
        dateFormatter = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        bdayDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar cal = Calendar.getInstance();
                cal.set(year, monthOfYear, dayOfMonth);
                Log.d(TAG, dateFormatter.format(cal.getTime()));

                // The cutoff is today minus 13 years. A date picked 12 years ago falls after the
                // cutoff and is rejected. A date exactly 13 years back on the same day is not
                // after the cutoff, so it is kept.
                Calendar currentCal = Calendar.getInstance();
                currentCal.add(Calendar.YEAR, -13);
                Log.d(TAG, "MINUS: " + dateFormatter.format(currentCal.getTime()));
                if (cal.after(currentCal)) {
                    etBday.setText("");
                    DialogUtil.showAlertDialog(SignUpActivity.this, "Age must be atleast 13 and above.", null);
                } else {
                    // The accepted date is written as MM/dd/yyyy, which passes through the
                    // TextWatcher and updates calBirthday.
                    etBday.setText(dateFormatter.format(cal.getTime()));
                }
            }
        }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
        // Limits the dialog to today or earlier, so no future birthday can be picked there.
        bdayDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

    }

    private void setListeners() {
        tvTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent(SignUpActivity.this, TermsAndConditionActivity.class);
                intent1.putExtra("source", "Terms and Condition");
                startActivity(intent1);

            }
        });

        tvPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent(SignUpActivity.this, TermsAndConditionActivity.class);
                intent1.putExtra("source", "Privacy Policy");
                startActivity(intent1);

            }
        });


        btnCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the dialog most recently built by initializeCalendar. That is why setViews
                // must have run before this listener can fire.
                bdayDialog.show();
            }
        });


        etBday.addTextChangedListener(new TextWatcher() {

            // Template for the positions not yet typed. Its letters fill in after the digits typed
            // so far.
            private String mmddyyyy = "MMDDYYYY";


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs only when the text differs from what the watcher last wrote. This stops the
                // recursion caused by the etBday.setText call below.
                if (!s.toString().equals(current)) {
                    // Keeps only digits and dots, so slashes and template letters are dropped
                    // before counting.
                    String clean = s.toString().replaceAll("[^\\d.]", "");
                    String cleanC = current.replaceAll("[^\\d.]", "");

                    int cl = clean.length();
                    sel = cl;
                    // Adds one position for each slash the cursor has passed. With 4 digits typed,
                    // sel goes 4 → 6, which puts the cursor after "04/15/". A single digit gives
                    // sel 1.
                    for (int i = 2; i <= cl && i < 6; i += 2) {
                        sel++;
                    }
                    //Fix for pressing delete next to a forward slash
                    if (clean.equals(cleanC)) sel--;

                    if (clean.length() < 8) {
                        // Pads short input with the template. For example, "0415" becomes
                        // "0415YYYY" and then "04/15/YYYY".
                        clean = clean + mmddyyyy.substring(clean.length());
                    } else {
                        int month = Integer.parseInt(clean.substring(0, 2));
                        int day = Integer.parseInt(clean.substring(2, 4));
                        int year = Integer.parseInt(clean.substring(4, 8));

                        // With all eight digits present, month is capped at 12 and year is held to
                        // 1900–2100. For example, "13251985" becomes "12/25/1985", and a year of
                        // 1850 becomes 1900.
                        if (month > 12) month = 12;
                        calBirthday.set(Calendar.DAY_OF_MONTH, day);
                        calBirthday.set(Calendar.MONTH, month - 1);
                        if (year < 1900) {
                            year = 1900;
                        } else if (year > 2100) {
                            year = 2100;
                        }
                        calBirthday.set(Calendar.YEAR, year);
                        // Rebuilds the dialog so opening it now starts at the typed date.
                        initializeCalendar(calBirthday);
                        // The day is capped at the maximum getActualMaximum reports for
                        // calBirthday once all three fields have been set.
                        day = (day > calBirthday.getActualMaximum(Calendar.DAY_OF_MONTH)) ? calBirthday.getActualMaximum(Calendar.DAY_OF_MONTH) : day;
                        // %02d pads month and day to two digits, while the four-digit year fills
                        // the last four places, so clean is again exactly 8 characters.
                        clean = String.format("%02d%02d%02d", month, day, year);
                    }

                    clean = String.format("%s/%s/%s", clean.substring(0, 2),
                            clean.substring(2, 4),
                            clean.substring(4, 8));

                    sel = sel < 0 ? 0 : sel;
                    current = clean;

                    Log.d("shet", "current: " + current + " sel: " + sel + " clean: " + clean.length());

                    etBday.setText(current);
                    // The cursor is clamped to the text length, since sel can point past the end
                    // of the ten-character result.
                    etBday.setSelection(sel < current.length() ? sel : current.length());

                    // A sel of 10 or more means the full date was typed, so the age rule is
                    // checked against calBirthday.
                    if (sel >= 10) {
                        Calendar calendarMinus13 = Calendar.getInstance();
                        calendarMinus13.add(Calendar.YEAR, -13);

                        Calendar calendarInputted = Calendar.getInstance();
                        calendarInputted.setTimeInMillis(calBirthday.getTimeInMillis());
                        Log.d("shet", "bday year: " + calBirthday.get(Calendar.YEAR) + "cal current: " + calendarMinus13.get(Calendar.YEAR));
                        if (calendarInputted.after(calendarMinus13)) {
                            // Resetting current first means the clear below is seen as unchanged
                            // text by the guard and is not refilled with the template.
                            current = "";
                            etBday.getText().clear();
                            etBday.setText("");
                            DialogUtil.showAlertDialog(SignUpActivity.this, "Age must be atleast 13 and above.", null);
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etBday.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                Log.d("shet", "focus: " + hasFocus);
                if (!hasFocus) {
                    // Leaving the field with fewer than eight digits clears it and shows an error.
                    // Since sel starts at 0, leaving the field without typing also triggers this.
                    if (sel < 10) {
                        current = "";
                        etBday.getText().clear();
                        etBday.setText("");
                        DialogUtil.showAlertDialog(SignUpActivity.this, "Invalid birth date.", null);
                    } else {
                        initializeCalendar(calBirthday);
                    }
                }


            }
        });

        spinnerProfession.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "position: " + position);

                // Position 5 is the profession entry that needs a typed value, so the etOther row
                // is shown only for it.
                if (position == 5) {
                    viewOther.setVisibility(View.VISIBLE);
                } else {
                    viewOther.setVisibility(View.GONE);
                }
                hideKeyboard();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                hideKeyboard();

            }
        });
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Next starts the whole submission chain: required fields, the permission flow,
                // validate, and then confirmation.
                isPermissionAllowed();
            }
        });

    }

    private void parseDate(String s) {
        Log.d("shet", "subdate: " + DateUtil.getDate("yyyy-MM-dd", DateUtil.parseDate("MM/dd/yyyy", s)));
    }

    /**
     * Requests only the permissions not yet granted, under MULTIPLE_PERMISSIONS. It returns false
     * while a request is pending, because the answer arrives later in onRequestPermissionsResult.
     * The flag is only ever set to true here.
     */
    private boolean checkPermissions() {
        List<String> permissionsList = new ArrayList<String>();
        for (String perm : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(perm);
            }
        }
        if (!permissionsList.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]),
                    MULTIPLE_PERMISSIONS);
            return false;
        }
        isPermissionAllowed = true;
        return true;
    }

    public void isPermissionAllowed() {

        String name = etName.getText().toString();
        String gender = String.valueOf(spinnerGender.getSelectedItemPosition());
        String profession = String.valueOf(spinnerProfession.getSelectedItemPosition());
        String bday = etBday.getText().toString();
        String phoneNo = etNumber.getText().toString();
        String email = etEmail.getText().toString();
        String location = spinnerRegion.getSelectedItem() + " " + spinnerProvince.getSelectedItem() + " " + spinnerCity.getSelectedItem();

        // gender and profession hold spinner positions as text, so "0" means the placeholder row
        // is still selected.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phoneNo) || TextUtils.isEmpty(bday) || TextUtils.isEmpty(location) || TextUtils.isEmpty(email)
                || gender.equals("0") || profession.equals("0")) {

            Log.d("4Sale", "< < < OHTERS");
            DialogUtil.showAlertDialog(this, "Please complete all required fields.", null);

        } else {

            // On the first Next without permissions, a notice explains why Phone access is needed
            // before the permission request is made. is2ndRequest is set right after the request
            // starts, before its result arrives.
            if (!is2ndRequest) {
                if (!isPermissionAllowed) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    builder.setMessage("Please make sure that all the indicated information is correct, otherwise availing of rewards or promotions may be forfeited.\n(After clicking submit, you MUST allow Phone permissions to register properly and avoid technical issues)." + "");

                    builder.setCancelable(false);
                    builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            checkPermissions();
                            is2ndRequest = true;
                        }
                    });
                    builder.create().show();
                } else {
                    validate();
                }
            } else {
                // Once the notice has been shown, a later Next without permissions ends the form
                // and returns to SplashActivity.
                if (!isPermissionAllowed) {
                    startActivity(new Intent(SignUpActivity.this, SplashActivity.class));
                    finish();
                } else {

                    validate();
                }
            }


        }
    }

    public void validate() {
        TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(this);
        TelephonyManager telephonyManager = null;

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        imeiSIM1 = telephonyInfo.getImeiSIM1();
        // Uses the SIM's own number when the telephony service reports one, and otherwise the
        // number typed in the form.
        insertedSim = TextUtils.isEmpty(telephonyManager.getLine1Number()) ? etNumber.getText().toString() : telephonyManager.getLine1Number();
        deviceModel = Build.MODEL;
        final String imeiSIM2 = telephonyInfo.getImeiSIM2();
        String networkOperatorName = telephonyManager.getNetworkOperatorName();

        // Defaults to the first constant code. Only the operator names "globe" and "sun", ignoring
        // case, switch it to one of the other two.
        String sim1_mcc_MNC = "51503";
        if (networkOperatorName.equalsIgnoreCase("globe")) {
            sim1_mcc_MNC = "51502";
        } else if (networkOperatorName.equalsIgnoreCase("sun")) {
            sim1_mcc_MNC = "51505";
        }
        final String finalSim1_mcc_mnc = sim1_mcc_MNC;
        final String finalNetworkOperatorName = networkOperatorName;

        // These values are stored in member fields, not locals, because mBroadcastReceiver reads
        // them after the SMS has been sent.
        completeName = etName.getText().toString();
        gender = String.valueOf(spinnerGender.getSelectedItemPosition());
        profession = String.valueOf(spinnerProfession.getSelectedItemPosition());
        age = etBday.getText().toString();
        contactNo = etNumber.getText().toString();
        email = etEmail.getText().toString();
        address = spinnerRegion.getSelectedItem() + " " + spinnerProvince.getSelectedItem() + " " + spinnerCity.getSelectedItem();
        city = spinnerCity.getSelectedItem() == null ? "" : spinnerCity.getSelectedItem().toString();
        province = spinnerProvince.getSelectedItem() == null ? "" : spinnerProvince.getSelectedItem().toString();



        // For position 5 the typed text replaces the position number, so the server gets either a
        // spinner position or free text.
        if (spinnerProfession.getSelectedItemPosition() == 5) {
            profession = etOther.getText().toString();
        }

        // The full template "MM/DD/YYYY" means no digits were entered.
        if (TextUtils.isEmpty(age) || age.equalsIgnoreCase("MM/DD/YYYY")) {
            Log.d("4Sale", "< < < date");
            DialogUtil.showAlertDialog(this, "Please complete all required fields.", null);
        } else {
            // Converts the displayed date to the stored form. For example, "04/15/1990" becomes
            // "1990-04-15", which is also the format setViews parses back on prefill.
            subDate = DateUtil.getDate("yyyy-MM-dd", DateUtil.parseDate("MM/dd/yyyy", age));
            if (TextUtils.isEmpty(completeName) ||
                    TextUtils.isEmpty(subDate) || TextUtils.isEmpty(address) || TextUtils.isEmpty(contactNo) ||
                    gender.equals("0") || profession.equals("0")) {
                Log.d("4Sale", "< < < FIELSD");
                DialogUtil.showAlertDialog(this, "Please complete all required fields.", null);
            } else {
                // A complete name must contain at least one space, as in a first and a last name.
                if (completeName.indexOf(" ") < 0) {
                    DialogUtil.showAlertDialog(this, "Please enter complete name.", null);
                } else if (address.indexOf(" ") < 0 || TextUtils.isEmpty((String) spinnerRegion.getSelectedItem())|| TextUtils.isEmpty((String) spinnerProvince.getSelectedItem()) || TextUtils.isEmpty((String) spinnerCity.getSelectedItem())) {
                    DialogUtil.showAlertDialog(this, "Please enter complete address.", null);
                } else if (TextUtils.isEmpty(profession.trim())) {
                    DialogUtil.showAlertDialog(this, "Please specify other profession.", null);
                } else if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    DialogUtil.showAlertDialog(this, "Please enter a valid email address.", null);
                } else if (contactNo.length() > 0 && contactNo.length() < 11) {

                    DialogUtil.showAlertDialog(this, "Contact number fshould be 11 or more digits.", null);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    builder.setMessage("Please make sure that all the indicated information is correct, otherwise availing of rewards or promotions may be forfeited." + "");

                    builder.setCancelable(false);
                    builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            pDialog = new ProgressDialog(SignUpActivity.this);
                            pDialog.setCancelable(false);
                            pDialog.setMessage("Please wait...");
                            pDialog.show();

                            String SENT = "SMS_SENT";
                            String DELIVERED = "SMS_DELIVERED";

                            // Both intents use request code 0. The SENT one is what
                            // mBroadcastReceiver listens for.
                            final PendingIntent sentPI = PendingIntent.getBroadcast(SignUpActivity.this, 0,
                                    new Intent(SENT), 0);

                            final PendingIntent deliveredPI = PendingIntent.getBroadcast(SignUpActivity.this, 0,
                                    new Intent(DELIVERED), 0);

                            // registration continues once the SMS has been sent
                            registerReceiver(mBroadcastReceiver, new IntentFilter(SENT));

                            // Comma-separated body: a fixed prefix, both IMEIs, two zero fields,
                            // the chosen operator code, the operator name, an empty field and a
                            // trailing comma.
                            String str = "MYPHONE A," + imeiSIM1 + "," + imeiSIM2 + "," + 0 + "," + 0 + "," + finalSim1_mcc_mnc + ","
                                    + finalNetworkOperatorName + "," + "" + ",";

                            TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(SignUpActivity.this);
                            boolean isSIM1Ready = telephonyInfo.isSIM1Ready();
                            boolean isSIM2Ready = telephonyInfo.isSIM2Ready();
                            SharedPrefs sharedPrefs = new SharedPrefs(SignUpActivity.this);
                            // setAgress(true) is recorded before any sending, whichever SIM path
                            // is taken below.
                            sharedPrefs.setAgress(true);

                            // SIM1 is used whenever it is ready, with or without SIM2, through the
                            // default SmsManager.
                            if (isSIM1Ready && isSIM2Ready) {
                                SmsManager.getDefault().sendTextMessage(OPERATOR, null, str, sentPI, deliveredPI);

                            } else if (isSIM1Ready) {
                                SmsManager.getDefault().sendTextMessage(OPERATOR, null, str, sentPI, deliveredPI);
                            } else if (isSIM2Ready) {

                                // With only SIM2 ready, API 22 and above send through a
                                // subscription-specific SmsManager. Older versions go through
                                // SimUtil with slot index 1.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                    int subscriptionId = 0;
                                    SubscriptionManager subsManager =
                                            SubscriptionManager.from(SignUpActivity.this);

                                    List<SubscriptionInfo> activeSubscriptionInfoList =
                                            subsManager.getActiveSubscriptionInfoList();
                                    // the last active subscription is used
                                    for (SubscriptionInfo subInfo : activeSubscriptionInfoList) {
                                        subscriptionId = subInfo.getSubscriptionId();
                                    }
                                    android.telephony.SmsManager.getSmsManagerForSubscriptionId(subscriptionId)
                                            .sendTextMessage(OPERATOR, null, str, sentPI, deliveredPI);
                                } else {
                                    SimUtil.sendSMS(SignUpActivity.this, 1, OPERATOR, null, str,
                                            sentPI, deliveredPI);
                                }
                            } else {
                                // With no SIM ready no SMS is sent and no SENT broadcast will
                                // come. So the data is saved, posted and handed off here, as the
                                // receiver would do.
                                saveUserInfo(completeName, gender, subDate, contactNo, "", "", city,province, imeiSIM1, false, "", profession, email, address, insertedSim, deviceModel);
                                sendToServer(completeName, gender, subDate, contactNo, "", "", city,province, imeiSIM1, "", profession, email, address, insertedSim, deviceModel);
                                killAll();
                            }

                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setNeutralButton("Back", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }


            }
        }
    }

    /**
     * Writes the form data through UserInfoTable. hasSent is false before the server answers, and
     * sendToServer calls this again with true after an "ok" response.
     */
    private void saveUserInfo(String completeName, String gender, String subDate, String contactNo, String storeName, String typeOfStore, String city, String province, String imei, boolean hasSent, String storeTypeCode, String profession, String email, String address, String insertedSim, String deviceModel) {
        UserInfoTable userInfoTable = new UserInfoTable();
        userInfoTable.saveUserInfo(completeName, gender, subDate, contactNo, storeName, typeOfStore,  city, province, imei, hasSent, storeTypeCode, profession, email, insertedSim, deviceModel);
    }

    private void sendToServer(final String completeName, final String gender, final String age, final String contactNo, final String nameOfStore, final String retailBusinessPartner, final String city, final String province, final String imeiSIM1, final String typeOfStore, final String profession,  final String email, final String address, final String insertedSIM, final String deviceMODEL) {
        HashMap<String, String> params = new HashMap<>();
        params.put("imei1", imeiSIM1);
        params.put("name", completeName);
        params.put("gender", gender);
        params.put("age", age);
        params.put("msisdn2", contactNo);
        params.put("store_type", typeOfStore);
        params.put("store_name", nameOfStore);
        params.put("retail_partner", retailBusinessPartner);
        params.put("city", city);
        params.put("province", province);
        params.put("profession", profession);
        params.put("email", email);

        params.put("type", "MyPhone");
        params.put("address", address);
        // Strips any '+' so a number in international format is sent as digits only.
        params.put("msisdn", insertedSIM.replace("+", ""));

        params.put("deviceModel", deviceMODEL);


        Log.d("4Sale", "params: " + params.keySet());
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, "http://203.0.113.10/ph.zapp.api/user_info_reg.aspx",
                params, new Response.Listener<JSONObject>() {

            // killAll has already run by the time this response arrives. Only a status of "ok"
            // records hasSent as true; any other status leaves the earlier false save in place.
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.getString("status");
                    if (status.equals("ok")) {
                        saveUserInfo(completeName, gender, age, contactNo, nameOfStore, retailBusinessPartner, city, province, imeiSIM1, true, typeOfStore, profession, email, address, insertedSIM, deviceMODEL);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only printed; the record stays saved with hasSent false.
                error.printStackTrace();
            }
        });
        int socketTimeout = 10000;
        // 10-second timeout, zero retries, backoff multiplier 1.0: one attempt only.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0f);
        jsObjRequest.setRetryPolicy(policy);
        // The request is added to the shared queue tagged with TAG.
        AppController.getInstance().

                addToRequestQueue(jsObjRequest,

                        TAG);
    }

    public void hideKeyboard() {
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Fired by the SENT pending intent. It continues whatever the result code, saving and
            // posting from the fields validate set.
            getResultCode();
            // pDialog is created just before the receiver is registered in the confirmation
            // handler, so it exists whenever this runs.
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            saveUserInfo(completeName, gender, subDate, contactNo, "", "", city, province, imeiSIM1, false, "", profession, email, address, insertedSim, deviceModel);
            sendToServer(completeName, gender, subDate, contactNo, "", "", city, province, imeiSIM1, "", profession, email, address, insertedSim, deviceModel);
            killAll();
        }
    };

    /**
     * Destination number for the registration SMS on every sending path.
     */
    private static final String OPERATOR = "8933";
    private static final String TAG = "MainActivity";
    /**
     * Request code used by checkPermissions and matched in onRequestPermissionsResult.
     */
    public static final int MULTIPLE_PERMISSIONS = 10;
    /**
     * READ_PHONE_STATE backs the telephony reads in validate; SEND_SMS backs the registration
     * message.
     */
    private static final String[] PERMISSIONS =
            {Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS};
    private static final int PERMISSION_REQUEST_CODE_ACCESS_READ_PHONE_STATE = 1;
    private static final int PERMISSION_REQUEST_CODE_SMS_MANAGER = 2;

    /**
     * Whether or not hasSent equals "1", a stored user leads to MainActivity. Only when no user
     * row exists does it go back to SplashActivity. Every branch finishes this activity.
     */
    public void killAll() {
        UserInfoTable userInfoTable = new UserInfoTable();
        UserInfoModel user = userInfoTable.getUser();
        if (user != null) {
            if (user.getHasSent().equals("1")) {
                Log.d("startedactivity", "killing app");
                startActivity(new Intent(this, MainActivity.class));
                finish();
            } else {
                startActivity(new Intent(this, MainActivity.class));
                finish();
                Log.d("startedactivity", "exiting app");
            }
        } else {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
            Log.d("mali", "exiting app");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS:

                // Only the first result decides. When both permissions were requested, that is
                // READ_PHONE_STATE. The outcome is saved as "isAllow" for onResume to read back.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    isPermissionAllowed = true;
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("isAllow", true);
                    editor.apply();
                    isPermissionAllowed = sp.getBoolean("isAllow", false);
                    Log.d(TAG, "boolean: " + isPermissionAllowed);
                    mController.retrieveUserInformation();
                } else {
                    isPermissionAllowed = false;
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("isAllow", false);
                    editor.apply();

                    // A denial after the notice dialog returns to SplashActivity. A denial on the
                    // first, automatic request leaves the form open.
                    if (is2ndRequest) {
                        startActivity(new Intent(SignUpActivity.this, SplashActivity.class));
                        finish();
                    }
                }
                return;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Calls the hidden StatusBarManager.disable through reflection with 0, meaning no disable
        // flags. Any missing class, missing method or refused call is caught and printed.
        Object service = getSystemService("statusbar");
        try {
            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
            Method method = statusbarManager.getMethod("disable", int.class);
            method.invoke(service, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onDestroy() {
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver was never
            // registered, which is the case whenever the confirmation step was not reached.
            unregisterReceiver(mBroadcastReceiver);
        } catch (IllegalArgumentException e) {
            //Already unregistered
        }
        super.onDestroy();
        sendBroadcast(new Intent("myphone.registration.leaveForm"));
    }

    public void proceedToHomePage() {
        // Finishing after starting MainActivity keeps Back from returning to the form.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * A DatePickerDialog that, on API 24 only, swaps the picker's internal delegate for the
     * spinner delegate through reflection, so spinners appear instead of the calendar. On other
     * versions it is a plain DatePickerDialog.
     */
    private static final class FixedHoloDatePickerDialog extends DatePickerDialog {

        private FixedHoloDatePickerDialog(Context context, OnDateSetListener callBack,
                                          int year, int monthOfYear, int dayOfMonth) {
            super(context, callBack, year, monthOfYear, dayOfMonth);

            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                try
                {
                    // Get local references to the DatePicker inside this DatePickerDialog using reflection
                    DatePicker datePicker = (DatePicker) findField(DatePickerDialog.class, DatePicker.class, "mDatePicker").get(this);
                    Field mDelegateField = findField(DatePicker.class, Class.forName("android.widget.DatePicker$DatePickerDelegate"), "mDelegate");
                    Object delegate = mDelegateField.get(datePicker);

                    // Replace the current delegate if it is not what we want
                    Class<?> spinnerDelegateClass = Class.forName("android.widget.DatePickerSpinnerDelegate");
                    // The swap happens only when the current delegate is not already the spinner
                    // delegate.
                    if (delegate.getClass() != spinnerDelegateClass)
                    {
                        // Reset the fields of the datePicker to null before replacing the delegate
                        mDelegateField.set(datePicker, null);
                        datePicker.removeAllViews();

                        // Create a new instance of the delegate using reflection and replace
                        Constructor<?> defaultConstructor = spinnerDelegateClass.getDeclaredConstructor(DatePicker.class, Context.class, AttributeSet.class, int.class, int.class);
                        defaultConstructor.setAccessible(true);
                        Object spinnerDelegate = defaultConstructor.newInstance(datePicker, context, null, android.R.attr.datePickerStyle, 0);
                        mDelegateField.set(datePicker, spinnerDelegate);

                        // Re-initialise the DatePicker with the given date
                        datePicker.init(year, monthOfYear, dayOfMonth, this);

                        // Show spinners instead of the calendar view
                        datePicker.setCalendarViewShown(false);
                        datePicker.setSpinnersShown(true);
                    }
                }
                catch (Exception ex)
                {
                    // If patching fails, behave like a normal DatePicker
                }
            }
        }

        /**
         * Looks the field up by its expected name first, then falls back to the first declared
         * field of the wanted type. It returns null when neither is found, and the constructor's
         * catch then leaves the picker unchanged.
         */
        private Field findField(Class<?> objectClass, Class<?> fieldClass, String expectedName) {
            try {
                Field field = objectClass.getDeclaredField(expectedName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) { } // Ignore

            // Search for it if it wasn't found under the expected ivar name
            for (Field searchField : objectClass.getDeclaredFields()) {
                if (searchField.getType() == fieldClass) {
                    searchField.setAccessible(true);
                    return searchField;
                }
            }
            return null;
        }
    }
}
