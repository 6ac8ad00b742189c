/*
 * Callback that reports one chosen item as its text and position.
 */
package com.android.app.dialog;

public interface OnItemSelectListener {
    void onItemSelect(String item, int position);
}
