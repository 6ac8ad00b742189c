/*
 * Describes one feedback category with an id, a display name and a checked flag. There is no
 * no-argument constructor, so an instance is always built with a name and an id, and optionally
 * the flag. All three fields stay mutable through setters afterwards.
 */
package com.raldelor.store.body;

public class FeedbackTypeBody {

    private String classifyFeedbackId;
    private String feedbackClassifyName;
    private boolean isCheck;

    /**
     * The argument order is name first, then id, which is the reverse of the field order. The
     * check flag stays false.
     */
    public FeedbackTypeBody(String feedbackClassifyName, String classifyFeedbackId) {
        this.feedbackClassifyName = feedbackClassifyName;
        this.classifyFeedbackId = classifyFeedbackId;
    }

    public FeedbackTypeBody(String feedbackClassifyName, String classifyFeedbackId, boolean isCheck) {
        this.feedbackClassifyName = feedbackClassifyName;
        this.classifyFeedbackId = classifyFeedbackId;
        this.isCheck = isCheck;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getFeedbackClassifyName() {
        return feedbackClassifyName;
    }

    public void setFeedbackClassifyName(String feedbackClassifyName) {
        this.feedbackClassifyName = feedbackClassifyName;
    }

    public String getClassifyFeedbackId() {
        return classifyFeedbackId;
    }

    public void setClassifyFeedbackId(String classifyFeedbackId) {
        this.classifyFeedbackId = classifyFeedbackId;
    }
}
