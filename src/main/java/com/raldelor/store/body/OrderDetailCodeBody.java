/*
 * Holds a thumbnail URI and a full-size image URI through plain accessors with no defaults. Both
 * stay null until set.
 */
package com.raldelor.store.body;

public class OrderDetailCodeBody {

    private String imgThumbnailUri;
    private String imgUri;

    public String getImgThumbnailUri() {
        return imgThumbnailUri;
    }

    public void setImgThumbnailUri(String imgThumbnailUri) {
        this.imgThumbnailUri = imgThumbnailUri;
    }

    public String getImgUri() {
        return imgUri;
    }

    public void setImgUri(String imgUri) {
        this.imgUri = imgUri;
    }
}
