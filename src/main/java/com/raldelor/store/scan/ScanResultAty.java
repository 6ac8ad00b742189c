/*
 * Shows a scanned item's form, inflated from aty_scan_result, with injected image, text and
 * check-box views. Once the base class prepares the screen, the activity registers itself as the
 * check-change listener of cb_tag. A single onClick method receives taps from the image, modify
 * and save views and dispatches on the view id.
 */
package com.raldelor.store.scan;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.raldelor.store.R;
import com.raldelor.store.app.BaseAty;

public class ScanResultAty extends BaseAty implements CompoundButton.OnCheckedChangeListener {

    @ViewInject(R.id.iv_good)
    private ImageView iv_good;
    @ViewInject(R.id.et_code)
    private EditText et_code;
    @ViewInject(R.id.tv_classify)
    private TextView tv_classify;
    @ViewInject(R.id.cb_tag)
    private CheckBox cb_tag;
    @ViewInject(R.id.et_name)
    private EditText et_name;
    @ViewInject(R.id.et_manufacturer)
    private EditText et_manufacturer;
    @ViewInject(R.id.et_brand)
    private EditText et_brand;
    @ViewInject(R.id.et_origin)
    private EditText et_origin;
    @ViewInject(R.id.et_specification)
    private EditText et_specification;
    @ViewInject(R.id.et_retail_price)
    private EditText et_retail_price;
    @ViewInject(R.id.tv_modify)
    private TextView tv_modify;
    @ViewInject(R.id.tv_save)
    private TextView tv_save;

    /**
     * The base activity inflates the screen from the layout id returned here.
     */
    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_scan_result;
    }

    @Override
    protected void onPrepare() {
        // cb_tag must already be injected when this runs, or setting the listener would throw a
        // NullPointerException.
        super.onPrepare();
        cb_tag.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    /**
     * One handler serves all three ids listed in the annotation, and any other id falls to the
     * default branch.
     */
    @OnClick({R.id.iv_good, R.id.tv_modify, R.id.tv_save})
    private void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
            case R.id.iv_good:
                break;
            case R.id.tv_modify:
                break;
            case R.id.tv_save:
                break;
        }
    }
}
