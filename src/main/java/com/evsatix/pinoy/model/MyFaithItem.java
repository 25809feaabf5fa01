package com.evsatix.pinoy.model;

/**
 * One tile of the MyFaith and MyCountry menus: its title, icon, banner and background colour.
 */
public class MyFaithItem {

    private String title;
    private int resId;
    private int banner;
    private int background;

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

    public int getBanner() {
        return banner;
    }

    public void setBanner(int banner) {
        this.banner = banner;
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }
}
