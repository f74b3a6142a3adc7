/*
 * Plain holder for one entry of the more-apps list: the image address, title and store link parsed
 * from the downloaded JSON, then read by the grid adapter and the item click handler.
 */
package com.belveren.kidsdrumpad;

public class AppInfo {
    private String imageUrl;
    private String playStoreUrl;
    private String title;

    public String getPlayStoreUrl() {
        return this.playStoreUrl;
    }

    public void setPlayStoreUrl(String playStoreUrl) {
        this.playStoreUrl = playStoreUrl;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
