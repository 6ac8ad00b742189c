package com.raldelor.store.body;

import java.util.List;

/**
 * addFeedback request. classifyFeedbackId stays null until a feedback type is chosen.
 */
public class SubmitFeedbackBody {

    /**
     * content : 反馈内容
     * classifyFeedbackId : 反馈类型ID
     * imgList : [{"imgUri":"图片链接","imgThumbnailUri":"缩略图链接"}]
     */

    private String content;
    private String classifyFeedbackId;
    private List<ImgListBean> imgList;

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Null means no feedback type has been chosen.
     */
    public String getClassifyFeedbackId() {
        return classifyFeedbackId;
    }

    public void setClassifyFeedbackId(String classifyFeedbackId) {
        this.classifyFeedbackId = classifyFeedbackId;
    }

    /**
     * Each entry's paths are set separately, and a path left unset stays null.
     */
    public void setImgList(List<ImgListBean> imgList) {
        this.imgList = imgList;
    }

    /**
     * One attached picture; a path left null is not sent.
     */
    public static class ImgListBean {
        private String imgUri;
        private String imgThumbnailUri;

        public void setImgUri(String imgUri) {
            this.imgUri = imgUri;
        }

        public void setImgThumbnailUri(String imgThumbnailUri) {
            this.imgThumbnailUri = imgThumbnailUri;
        }
    }
}
