/*
 * Shared constants for the app: section and menu titles, key names, category names, a date
 * pattern, a user-facing message, a download path, a server base URL and one shared MediaPlayer.
 * The String fields set from plain literals are compile-time constants, copied into each class
 * that reads them, so reading them doesn't initialize Constants. DOWNLOAD_PATH and MEDIA_PLAYER
 * are not compile-time constants. Touching either one runs the static initializer, which calls
 * AppController.getInstance().getContext().
 */
package com.evsatix.pinoy.settings;

import android.media.MediaPlayer;

import com.evsatix.pinoy.base.AppController;

import java.io.File;

public class Constants {

    public final static String BUNDLE_NAME = "AkutohSiMiko";


    public final static String TITLE_MYFAITH = "MyFaith";
    public final static String MYFAITH_EVERYDAY = "Everyday Prayers";
    /**
     * The value differs from MYFAITH_EVERYDAY, so equals() tells the sub-level apart from its
     * parent. The same holds for MYFAITH_365_SUB and the two sub-level MYCOUNTRY_ALAM values.
     */
    public final static String MYFAITH_EVERYDAY_SUB = "Everyday Sub";

    public final static String MYFAITH_365 = "365 Days with the Lord";
    public final static String MYFAITH_365_SUB = "365 sub";

    public final static String MYFAITH_HOLY = "Holy Rosary";

    public final static String MYFAITH_HEALING = "Healing Prayers";

    public final static String MYFAITH_INTERCESSION = "Intercession Prayers";

    public final static String MYFAITH_EXAM = "Examination of Conscience";

    public final static String MYFAITH_COMMON = "Common Prayers";

    public final static String MYFAITH_PERSONAL = "Personal Prayers";

    public final static String MYFAITH_PRAYER_MSG = "Prayer Messages";

    /**
     * This has the same value as MYCOUNTRY_LIBRARY, and the two GALLERY constants also match each
     * other. A string compared against them can't show which section it came from.
     */
    public final static String MYFAITH_LIBRARY = "Library";

    public final static String MYFAITH_GALLERY = "Gallery";

    public final static String MYFAITH_PRAYER_STG = "Prayer Settings";



    public final static String TITLE_MYCOUNTRY = "MyCountry";

    public final static String MYCOUNTRY_ALAM = "Alam mo ba?";
    /**
     * The value holds a newline, so it shows on two lines when rendered as text.
     */
    public final static String MYCOUNTRY_ALAM_SUB = "Alam mo ba? \n (History)";
    public final static String MYCOUNTRY_ALAM_SUB_SUB = "Alam mo ba? SUB SUB";

    public final static String MYCOUNTRY_GREAT = "Great Filipino Quotes";

    public final static String MYCOUNTRY_BUGTONG = "Bugtong";

    public final static String MYCOUNTRY_FAMOUS = "Famous Movie Lines";

    public final static String MYCOUNTRY_PICKUP = "Pick-up Lines";

    public final static String MYCOUNTRY_LIBRARY = "Library";

    public final static String MYCOUNTRY_GALLERY = "Gallery";





    public final static String TITLE_HOME = "Home";

    public final static String TITLE_MERCHANTS = "Merchants";

    public final static String TITLE_PROFILE = "Profile";

    /**
     * These are seven key names with unique values, kept apart from the display titles above.
     */
    public static final String CMS_VERSION = "cms_version";
    public static final String BUILD_VERSION = "build_version";
    public static final String INSTALL_DATE = "install_date";
    public static final String IS_UPDATE_FEATURE = "is_update_feature";
    public static final String IS_LOCATION_SENT = "is_location_sent";
    public static final String IS_INFO_SENT = "is_info_sent";
    public static final String IS_SERVICE_GET = "is_service_get";


    /**
     * Each CATEGORY_* value equals the TITLE_* with the same suffix, so either one compares equal
     * to the other.
     */
    public final static String CATEGORY_PRAISE = "Praise Music";
    public final static String CATEGORY_BALITA = "Balita";
    public final static String CATEGORY_KAPALARAN = "Kapalaran";
    public final static String CATEGORY_MUSIKA = "Musika";
    public final static String CATEGORY_PAGLALARAWAN = "Paglalarawan";
    public final static String CATEGORY_PANGKAALAMAN = "Pangkaalaman";
    public final static String CATEGORY_PANGPATAWA = "Pangpatawa";
    public final static String CATEGORY_PAYO = "Payo";
    public final static String CATEGORY_PANGGABAY = "Panggabay";

    public final static String TITLE_PRAISE = "Praise Music";
    public final static String TITLE_BALITA = "Balita";
    public final static String TITLE_KAPALARAN = "Kapalaran";
    public final static String TITLE_MUSIKA = "Musika";
    public final static String TITLE_PAGLALARAWAN = "Paglalarawan";
    public final static String TITLE_PANGKAALAMAN = "Pangkaalaman";
    public final static String TITLE_PANGPATAWA = "Pangpatawa";
    public final static String TITLE_PAYO = "Payo";
    public final static String TITLE_PANGGABAY = "Panggabay";


    public final static String TITLE_MYHEALTH = "MyHealth";
    public final static String TITLE_PLAYPAMORE = "PlayPaMore";
    public final static String TITLE_SUNLIFE = "Sunlife";
    public final static String TITLE_DEVICES = "Products";


    public final static String SOURCE_CATEGORY = "source_category";
    /**
     * Uppercase MM is the month; lowercase mm would mean minutes in SimpleDateFormat-style
     * patterns.
     */
    public final static String DATE_FORMAT = "yyyy-MM-dd";

    public final static String MESSAGE_CONNECTION_REQUIRED = "Internet connection is required.";

    /**
     * A relative path that starts with a slash and ends with the platform separator.
     */
    public static final String DOWNLOAD_PATH = "/Android/data/" + AppController.getInstance().getContext().getPackageName() + File.separator;

    /**
     * This field is mutable and has no initializer, so it is null until some code assigns it.
     * Every reader shares that one player.
     */
    public static MediaPlayer MEDIA_PLAYER;

    /**
     * The value ends with a slash, so relative file names can be appended to it.
     */
    public final static String DOWNNLOAD_DIR = "http://203.0.113.10/ph.zapp.cms/myphone/";



}
