package com.evsatix.pinoy.model;

/**
 * One tile of the MyHealth screens: its title (may be null), its image and the PDF it opens.
 */
public class MyHealthItem {

    private String title;
    private int resId;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
