package com.raldelor.store.body;

/**
 * An uploaded picture; both paths are relative to the upload base url.
 */
public class UploadImageBody {

    /**
     * imgUrl : 原图链接
     * cmpImgUrl : 压缩图链接
     */

    private String imgUrl;
    /**
     * cmpImgUrl is the compressed copy, and like imgUrl it needs the upload base url in front.
     */
    private String cmpImgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getCmpImgUrl() {
        return cmpImgUrl;
    }
}
