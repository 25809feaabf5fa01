/*
 * Builds a Parcelable record of user form entries plus device and SIM details, and can print them
 * as labelled lines through toString. Most setters store their argument as given, but setDate_time
 * keeps only the text before the first space, and setProfession and setProvince turn a 1-based
 * index into a string through the Context. The Parcel carries 23 strings followed by 4 ints in one
 * fixed order, shared by the protected constructor and writeToParcel. province_name is not
 * written, so a rebuilt copy keeps the province number but has a null province name.
 */
package com.evsatix.pinoy.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evsatix.pinoy.R;

/**
 * Parcelable record of the user's form data plus device and SIM details. The Context is used only
 * to turn 1-based indexes into entries of the profession, gender and province string arrays.
 */
public class UserInfo implements Parcelable {

    /**
     * Android's Parcelable mechanism looks up this static field by name to rebuild instances;
     * createFromParcel delegates to the protected constructor, and newArray returns an array whose
     * slots are all null.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
    private String date_time;
    private String product_model;
    private String name;
    private String contact_number;
    private String profession;
    private String email;
    private String store_type;
    private String store_name;
    private String retail_partner;
    private String imei1;
    private String imei2;
    private String msisdn1;
    private String msisdn2;
    private String mac_address;
    private String ip_address;
    /**
     * The SIM 1 group of four strings is mirrored field for field by the SIM 2 group below, and
     * both groups are parceled in this same order.
     */
    private String sim1_mcc_mnc;
    private String sim1_carrier;
    private String sim1_spn;
    private String sim1_imsi;
    private String sim2_mcc_mnc;
    private String sim2_carrier;
    private String sim2_spn;
    private String sim2_imsi;
    /**
     * Gender is held as a 1-based index into the gender string array; it reads 0 on a new
     * instance, so getGenderTitle would index -1 and throw until setGender is called with at least
     * 1.
     */
    private int gender;
    private int age;
    private int province;
    /**
     * Set only inside setProvince and never parceled, so it stays null when setProvince was not
     * called, and also on any instance built from a Parcel.
     */
    private String province_name;
    private int city;

    /**
     * The Context is not written to the Parcel. Any instance rebuilt through CREATOR has it unset,
     * so setProfession, setProvince and getGenderTitle, and through it toString, need an instance
     * made with the public constructor.
     */
    private Context context;

    public UserInfo(Context context) {
        this.context = context;
    }

    /**
     * A Parcel stores values without names, so these reads must match writeToParcel call for call;
     * adding, removing or reordering one field on one side only shifts every later value into the
     * wrong field.
     */
    protected UserInfo(Parcel in) {
        date_time = in.readString();
        product_model = in.readString();
        name = in.readString();
        contact_number = in.readString();
        profession = in.readString();
        email = in.readString();
        store_type = in.readString();
        store_name = in.readString();
        retail_partner = in.readString();
        imei1 = in.readString();
        imei2 = in.readString();
        msisdn1 = in.readString();
        msisdn2 = in.readString();
        mac_address = in.readString();
        ip_address = in.readString();
        sim1_mcc_mnc = in.readString();
        sim1_carrier = in.readString();
        sim1_spn = in.readString();
        sim1_imsi = in.readString();
        sim2_mcc_mnc = in.readString();
        sim2_carrier = in.readString();
        sim2_spn = in.readString();
        sim2_imsi = in.readString();
        gender = in.readInt();
        age = in.readInt();
        province = in.readInt();
        city = in.readInt();
    }

    /**
     * Writes the 23 strings in declaration order and then gender, age, province and city as ints;
     * the flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date_time);
        dest.writeString(product_model);
        dest.writeString(name);
        dest.writeString(contact_number);
        dest.writeString(profession);
        dest.writeString(email);
        dest.writeString(store_type);
        dest.writeString(store_name);
        dest.writeString(retail_partner);
        dest.writeString(imei1);
        dest.writeString(imei2);
        dest.writeString(msisdn1);
        dest.writeString(msisdn2);
        dest.writeString(mac_address);
        dest.writeString(ip_address);
        dest.writeString(sim1_mcc_mnc);
        dest.writeString(sim1_carrier);
        dest.writeString(sim1_spn);
        dest.writeString(sim1_imsi);
        dest.writeString(sim2_mcc_mnc);
        dest.writeString(sim2_carrier);
        dest.writeString(sim2_spn);
        dest.writeString(sim2_imsi);
        dest.writeInt(gender);
        dest.writeInt(age);
        dest.writeInt(province);
        dest.writeInt(city);
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    public String getDate_time() {
        return date_time;
    }

    /**
     * Splits on a single space and keeps the first piece, so "12 34" stores "12" and text with no
     * space is kept whole; a null argument throws NullPointerException from split.
     */
    public void setDate_time(String date_time) {
        this.date_time = date_time.split(" ")[0];
    }

    public String getProduct_model() {
        return product_model;
    }

    public void setProduct_model(String product_model) {
        this.product_model = product_model;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContact_number() {
        return contact_number;
    }

    public void setContact_number(String contact_number) {
        this.contact_number = contact_number;
    }

    public String getProfession() {
        return profession;
    }

    /**
     * Takes an int but stores the resolved string: profession 1 stores the first entry of the
     * profession array, and 0 or a number past the array's length throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setProfession(int profession) {
        this.profession = context.getResources().getStringArray(R.array.profession)[profession - 1];
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getStore_type() {
        return store_type;
    }

    public void setStore_type(String store_type) {
        this.store_type = store_type;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getRetail_partner() {
        return retail_partner;
    }

    public void setRetail_partner(String retail_partner) {
        this.retail_partner = retail_partner;
    }

    public String getImei1() {
        return imei1;
    }

    public void setImei1(String imei1) {
        this.imei1 = imei1;
    }

    public String getImei2() {
        return imei2;
    }

    public void setImei2(String imei2) {
        this.imei2 = imei2;
    }

    public String getMsisdn1() {
        return msisdn1;
    }

    public void setMsisdn1(String msisdn1) {
        this.msisdn1 = msisdn1;
    }

    public String getMsisdn2() {
        return msisdn2;
    }

    public void setMsisdn2(String msisdn2) {
        this.msisdn2 = msisdn2;
    }

    public String getMac_address() {
        return mac_address;
    }

    public void setMac_address(String mac_address) {
        this.mac_address = mac_address;
    }

    public String getIp_address() {
        return ip_address;
    }

    public void setIp_address(String ip_address) {
        this.ip_address = ip_address;
    }

    public String getSim1_mcc_mnc() {
        return sim1_mcc_mnc;
    }

    public void setSim1_mcc_mnc(String sim1_mcc_mnc) {
        this.sim1_mcc_mnc = sim1_mcc_mnc;
    }

    public String getSim1_carrier() {
        return sim1_carrier;
    }

    public void setSim1_carrier(String sim1_carrier) {
        this.sim1_carrier = sim1_carrier;
    }

    public String getSim1_spn() {
        return sim1_spn;
    }

    public void setSim1_spn(String sim1_spn) {
        this.sim1_spn = sim1_spn;
    }

    public String getSim1_imsi() {
        return sim1_imsi;
    }

    public void setSim1_imsi(String sim1_imsi) {
        this.sim1_imsi = sim1_imsi;
    }

    public String getSim2_mcc_mnc() {
        return sim2_mcc_mnc;
    }

    public void setSim2_mcc_mnc(String sim2_mcc_mnc) {
        this.sim2_mcc_mnc = sim2_mcc_mnc;
    }

    public String getSim2_carrier() {
        return sim2_carrier;
    }

    public void setSim2_carrier(String sim2_carrier) {
        this.sim2_carrier = sim2_carrier;
    }

    public String getSim2_spn() {
        return sim2_spn;
    }

    public void setSim2_spn(String sim2_spn) {
        this.sim2_spn = sim2_spn;
    }

    public String getSim2_imsi() {
        return sim2_imsi;
    }

    public void setSim2_imsi(String sim2_imsi) {
        this.sim2_imsi = sim2_imsi;
    }

    public int getGender() {
        return gender;
    }

    /**
     * Looks the title up on every call instead of caching it, so it always follows the current
     * gender; gender 2 gives the second entry of the gender array.
     */
    public String getGenderTitle() {
        return context.getResources().getStringArray(R.array.gender)[gender - 1];
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getProvince() {
        return province;
    }

    public String getProvinceName() {
        return province_name;
    }

    /**
     * The int is assigned before the lookup, so if the index is out of range the exception leaves
     * province changed while province_name keeps its old value.
     */
    public void setProvince(int province) {
        this.province = province;
        this.province_name = context.getResources().getStringArray(R.array.province)[province - 1];
    }

    public int getCity() {
        return city;
    }

    /**
     * Unlike province, the city number is stored with no name lookup, so no city name is ever
     * available from this class.
     */
    public void setCity(int city) {
        this.city = city;
    }

    @Override
    public String toString() {
        // Builds one labelled line per field; null fields print as "null" through string
        // concatenation, and the call to getGenderTitle makes toString throw when gender is below
        // 1.
        return "Date_Time : " + date_time + "\n"
                + "Product_Model : " + product_model + "\n"
                + "Name : " + name + "\n"
                + "Contact_Number : " + contact_number + "\n"
                + "Profession : " + profession + "\n"
                + "Email : " + email + "\n"
                + "Store_Type : " + store_type + "\n"
                + "Store_Name : " + store_name + "\n"
                + "Retail_Partner : " + retail_partner + "\n"
                + "IMEI1 : " + imei1 + "\n"
                + "IMEI2 : " + imei2 + "\n"
                + "MSISDN1 : " + msisdn1 + "\n"
                + "MSISDN2 : " + msisdn2 + "\n"
                + "Mac_Address : " + mac_address + "\n"
                + "IP_Address : " + ip_address + "\n"
                + "SIM1_MCC_MNC : " + sim1_mcc_mnc + "\n"
                + "SIM1_Carrier : " + sim1_carrier + "\n"
                + "SIM1_SPN : " + sim1_spn + "\n"
                + "SIM1_IMSI : " + sim1_imsi + "\n"
                + "SIM2_MCC_MNC : " + sim2_mcc_mnc + "\n"
                + "SIM2_Carrier : " + sim2_carrier + "\n"
                + "SIM2_SPN : " + sim2_spn + "\n"
                + "SIM2_IMSI : " + sim2_imsi + "\n"
                + "Gender (int) : " + gender + "\n"
                + "Gender (String) : " + getGenderTitle() + "\n"
                + "Age : " + age + "\n"
                + "Province (int) : " + province + "\n"
                + "Province (String) : " + getProvinceName() + "\n"
                + "City (int) : " + city + "\n";
    }
}
