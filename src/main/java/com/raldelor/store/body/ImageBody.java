/*
 * Describes one image entry with a path, a thumbnail URI, a full-size URI and an isAdd flag. The
 * flag-only constructor builds an entry with no image data, leaving all three strings null.
 */
package com.raldelor.store.body;

public class ImageBody {

    private String path;
    private String imgThumbnailUri;
    private String imgUri;
    private boolean isAdd;

    /**
     * Leaves every field at its Java default: null strings and isAdd false.
     */
    public ImageBody() {
    }

    public ImageBody(boolean isAdd) {
        this.isAdd = isAdd;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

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
