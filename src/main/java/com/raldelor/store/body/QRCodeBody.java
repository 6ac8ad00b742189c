/*
 * Describes one QR code image by id and URI, along with a received-flag string and two booleans,
 * isAdd and isSelect, that default to false. Every accessor stores or returns its field unchanged,
 * with no defaults or validation.
 */
package com.raldelor.store.body;

public class QRCodeBody {

    /**
     * imgId : 图片ID
     * imgUri : 图片链接
     */

    private String imgId;
    private String imgUri;

    private String isReceive;

    private boolean isAdd;
    private boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getIsReceive() {
        return isReceive;
    }

    public void setIsReceive(String isReceive) {
        this.isReceive = isReceive;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    public String getImgUri() {
        return imgUri;
    }

    public void setImgUri(String imgUri) {
        this.imgUri = imgUri;
    }

    public String getImgId() {
        return imgId;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }
}
