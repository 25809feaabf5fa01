/*
 * Holds one user's registration details and phone identifiers as a Parcelable value object. Most
 * fields are plain strings moved through matching getters and setters. Gender, province and
 * profession are 1-based int codes that are turned into labels by indexing string arrays from the
 * app resources through the held Context. The Parcel constructor and writeToParcel move the same
 * 28 values in the same order, so the two lists must always change together. The province name and
 * the Context do not travel through the parcel.
 */
package com.evsatix.pinoy.registrationinfo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evsatix.pinoy.R;

public class UserInfo implements Parcelable {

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
	private String sim1_mcc_mnc;
	private String sim1_carrier;
	private String sim1_spn;
	private String sim1_imsi;
	private String sim2_mcc_mnc;
	private String sim2_carrier;
	private String sim2_spn;
	private String sim2_imsi;
	/**
	 * 1-based code that getGenderTitle uses to index R.array.gender; the int default of 0 has no
	 * label.
	 */
	private int gender;
	private String age;
	/**
	 * 1-based code; setProvince keeps province_name in step with it, so assign it only through
	 * that setter.
	 */
	private int province;
	/**
	 * Not parceled, so it is null on an instance rebuilt by CREATOR even when province holds a
	 * value.
	 */
	private String province_name;
	private int city;
	private String address;

	/**
	 * Not written to the parcel. An instance rebuilt by CREATOR, or made with the no-arg
	 * constructor, has no Context, yet getGenderTitle, setProfession, setProvince and toString
	 * need one.
	 */
	private Context mContext;

	public UserInfo(Context context) {
		this.mContext = context;
	}

	/**
	 * Reads values in exactly the order writeToParcel writes them. A Parcel carries no field
	 * names, so a mismatch shifts every later value into the wrong field. province_name and
	 * mContext stay null here.
	 */
	protected UserInfo(Parcel in) {
		date_time = in.readString();
		product_model = in.readString();
		name = in.readString();
		contact_number = in.readString();
		profession = in.readString();
		email = in.readString();
		address = in.readString();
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
		age = in.readString();
		province = in.readInt();
		city = in.readInt();

	}

	/**
	 * Used by the framework to rebuild instances from a Parcel; each one comes from the Parcel
	 * constructor and so has no Context.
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

	public String getDate_time() {
		return date_time;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Keeps only the text before the first space, so "ab cd" becomes "ab", and input with no space
	 * is kept whole. A null argument throws NullPointerException, and a string of only spaces
	 * splits to an empty array, so parts[0] throws.
	 */
	public void setDate_time(String date_time) {
		String[] parts = date_time.split(" ");
		date_time = parts[0];
		this.date_time = date_time;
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
	 * Needs a Context. Stores a label taken from R.array.profession rather than the int itself. The
	 * code is 1-based like gender: 1 is the first entry.
	 */
	public void setProfession(int profession) {
		this.profession = mContext.getResources().getStringArray(
				R.array.profession)[profession - 1];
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
	 * Needs mContext and a gender from 1 to the array length: gender 1 gives entry 0, while the
	 * default 0 gives index -1 and throws ArrayIndexOutOfBoundsException.
	 */
	public String getGenderTitle() {
		return mContext.getResources().getStringArray(R.array.gender)[gender - 1];
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public int getProvince() {
		return province;
	}

	public String getProvinceName() {
		return province_name;
	}

	public void setProvince(int province) {
		this.province = province;
		// The label index is province minus one, as in setProfession; with a null mContext this
		// throws NullPointerException after province has already been assigned.
		this.province_name = mContext.getResources().getStringArray(R.array.province)[province - 1];
	}

	public int getCity() {
		return city;
	}

	public void setCity(int city) {
		this.city = city;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(date_time);
		dest.writeString(product_model);
		dest.writeString(name);
		dest.writeString(contact_number);
		dest.writeString(profession);
		dest.writeString(email);
		dest.writeString(address);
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
		dest.writeString(age);
		dest.writeInt(province);
		dest.writeInt(city);
	}

	/**
	 * Leaves mContext null, so only the plain getters and setters work on such an instance.
	 */
	public UserInfo() {
	}

	@Override
	public String toString() {
		// Calls getGenderTitle, so it throws when mContext is null or gender is out of range, for
		// example on an instance where setGender was never called.
		String userinfoString = "Date_Time : " + date_time
				+ "\nProduct_Model : " + product_model + "\nName : " + name
				+ "\nContact_Number : " + contact_number + "\nProfession : "
				+ profession + "\nEmail : " + email + "\nStore_Type : "
				+ store_type + "\nStore_Name : " + store_name
				+ "\nRetail_Partner : " + retail_partner + "\nIMEI1 : " + imei1
				+ "\nIMEI2 : " + imei2 + "\nMSISDN1 : " + msisdn1
				+ "\nMSISDN2 : " + msisdn2 + "\nMac_Address : " + mac_address
				+ "\nIP_Address : " + ip_address + "\nSIM1_MCC_MNC : "
				+ sim1_mcc_mnc + "\nSIM1_Carrier : " + sim1_carrier
				+ "\nSIM1_SPN : " + sim1_spn + "\nSIM1_IMSI : " + sim1_imsi
				+ "\nSIM2_MCC_MNC : " + sim2_mcc_mnc + "\nSIM2_Carrier : "
				+ sim2_carrier + "\nSIM2_SPN : " + sim2_spn + "\nSIM2_IMSI : "
				+ sim2_imsi + "\nGender (int) : " + gender
				+ "\nGender (String) : " + getGenderTitle() + "\nAge : " + age
				+ "\nProvince (int) : " + province + "\nProvince (String) : "
				+ getProvinceName() + "\nCity (int) : " + city + "\n";
		return userinfoString;
	}
}
