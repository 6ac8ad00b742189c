/*
 * Holds one cancel-order reason that a user can pick: a tag text, its reason id and a selection
 * flag. Each is set and read through plain accessors, with no checks or defaults.
 */
package com.raldelor.store.body;

public class CancelOrderReasonBody {
    private String quickTag;
    private String quickTagOrderCancelReasonId;
    /**
     * Starts as false and changes only through setSelect.
     */
    private boolean isSelect;

    public String getQuickTag() {
        return quickTag;
    }

    public void setQuickTag(String quickTag) {
        this.quickTag = quickTag;
    }

    public String getQuickTagOrderCancelReasonId() {
        return quickTagOrderCancelReasonId;
    }

    public void setQuickTagOrderCancelReasonId(String quickTagOrderCancelReasonId) {
        this.quickTagOrderCancelReasonId = quickTagOrderCancelReasonId;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
