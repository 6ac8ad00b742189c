/*
 * Shows the bound mobile number taken from the "mobile" intent extra and opens the number-change
 * screen when the update text is tapped.
 */
package com.raldelor.store.mine;

import android.view.View;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.raldelor.store.R;
import com.raldelor.store.app.BaseAty;

public class BindingMobileAty extends BaseAty {

    @ViewInject(R.id.tv_mobile)
    private TextView tv_mobile;

    @ViewInject(R.id.tv_update)
    private TextView tv_update;

    @Override
    protected void onPrepare() {
        super.onPrepare();
        setNavigationTitle("绑定手机号");
        // If the extra is absent, string concatenation prints the word null after the label.
        tv_mobile.setText("绑定的手机号：" + getIntent().getStringExtra("mobile"));
        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(UpdateMobileAty.class);
            }
        });
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_binding_mobile;
    }
}
