/*
 * Holds one content row as an int id plus twenty strings and carries them between screens as a
 * Parcel. Fields are set one by one through setters and read back through getters; a few, such as
 * id and tariff, have only a setter here but still travel in the parcel. The Parcel constructor
 * and writeToParcel must list every field in the same order, because a Parcel stores values by
 * position only. Adding, removing or moving a field in one method without the other shifts every
 * later value.
 */
package com.evsatix.pinoy.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of a content table (a category or the featured list). Parcelable, so it travels in a
 * Bundle under "object" with every field.
 */
public class CategoryItem implements Parcelable {

    /**
     * The only int field; it is the first value written to and read from the parcel.
     */
    private int id;
    /**
     * Any of the string fields may be null, since Parcel.writeString and readString carry a null
     * through unchanged.
     */
    private String categoryId;
    private String categoryName;
    private String contentOrder;
    private String serviceId;
    private String serviceName;
    private String shortDescription;
    private String longDescription;
    private String contentType;
    /**
     * isFeatured is kept as text rather than a boolean, so whatever string the row held is passed
     * on as it is.
     */
    private String isFeatured;
    private String serviceBanner;
    private String keyword;
    private String operatorId;
    private String shortCode;
    private String tariff;
    private String preview;
    private String linkUrl;
    private String thumbnails;
    private String link;
    private String source;
    private String headerBanner;

    public CategoryItem() {
    }

    /**
     * Mirrors writeToParcel step by step. If a new field were written right after categoryId but
     * not read here, categoryName would receive the new value, each later field would receive its
     * neighbour's, and headerBanner would be left without its own value.
     */
    protected CategoryItem(Parcel in) {
        id = in.readInt();
        categoryId = in.readString();
        categoryName = in.readString();
        contentOrder = in.readString();
        serviceId = in.readString();
        serviceName = in.readString();
        shortDescription = in.readString();
        longDescription = in.readString();
        contentType = in.readString();
        isFeatured = in.readString();
        serviceBanner = in.readString();
        keyword = in.readString();
        operatorId = in.readString();
        shortCode = in.readString();
        tariff = in.readString();
        preview = in.readString();
        linkUrl = in.readString();
        thumbnails = in.readString();
        link = in.readString();
        source = in.readString();
        headerBanner = in.readString();
    }

    /**
     * Android finds this static field by name when a CategoryItem comes out of a Bundle; newArray
     * supplies typed arrays for parcelled lists.
     */
    public static final Creator<CategoryItem> CREATOR = new Creator<CategoryItem>() {
        @Override
        public CategoryItem createFromParcel(Parcel in) {
            return new CategoryItem(in);
        }

        @Override
        public CategoryItem[] newArray(int size) {
            return new CategoryItem[size];
        }
    };

    /**
     * 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id first and then the twenty strings in declaration order; the flags are not
     * consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(categoryId);
        dest.writeString(categoryName);
        dest.writeString(contentOrder);
        dest.writeString(serviceId);
        dest.writeString(serviceName);
        dest.writeString(shortDescription);
        dest.writeString(longDescription);
        dest.writeString(contentType);
        dest.writeString(isFeatured);
        dest.writeString(serviceBanner);
        dest.writeString(keyword);
        dest.writeString(operatorId);
        dest.writeString(shortCode);
        dest.writeString(tariff);
        dest.writeString(preview);
        dest.writeString(linkUrl);
        dest.writeString(thumbnails);
        dest.writeString(link);
        dest.writeString(source);
        // headerBanner closes the sequence, matching the last read in the Parcel constructor.
        dest.writeString(headerBanner);
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setContentOrder(String contentOrder) {
        this.contentOrder = contentOrder;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setIsFeatured(String isFeatured) {
        this.isFeatured = isFeatured;
    }

    public String getServiceBanner() {
        return serviceBanner;
    }

    public void setServiceBanner(String serviceBanner) {
        this.serviceBanner = serviceBanner;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getShortCode() {
        return shortCode;
    }

    public void setShortCode(String shortCode) {
        this.shortCode = shortCode;
    }

    public void setTariff(String tariff) {
        this.tariff = tariff;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(String thumbnails) {
        this.thumbnails = thumbnails;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getHeaderBanner() {
        return headerBanner;
    }

    public void setHeaderBanner(String headerBanner) {
        this.headerBanner = headerBanner;
    }
}
