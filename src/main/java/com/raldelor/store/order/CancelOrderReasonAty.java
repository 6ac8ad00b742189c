/*
 * Collects a reason for cancelling one order, whose ID comes from the "orderMainId" intent extra.
 * The store's quick reason tags are fetched in the request hook and shown in a flow list. Tapping
 * a tag copies its text into the input, where it can be edited before it is submitted. A checkbox
 * switches the tag list into an edit mode and hides the submit button while that mode is on. Every
 * reply lands in onHttpSucceed and is routed by a substring of the URL; a successful cancel
 * broadcasts an order-refresh event and returns to the main screen.
 */
package com.raldelor.store.order;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.view.FlowListView;
import com.android.view.ShapeButton;
import com.raldelor.store.R;
import com.raldelor.store.adapter.CancelOrderReasonAdapter;
import com.raldelor.store.api.OrderApi;
import com.raldelor.store.app.BaseAty;
import com.raldelor.store.body.Body;
import com.raldelor.store.body.CancelOrderReasonBody;
import com.raldelor.store.event.EventOrderRefresh;
import com.raldelor.store.main.MainAty;
import com.raldelor.store.utils.UserHelper;

import java.util.ArrayList;
import java.util.List;

public class CancelOrderReasonAty extends BaseAty implements CompoundButton.OnCheckedChangeListener {

    @ViewInject(R.id.cb_switch)
    private CheckBox cb_switch;

    @ViewInject(R.id.btn_ok)
    private ShapeButton btn_ok;

    @ViewInject(R.id.flv_content)
    private FlowListView flv_content;

    @ViewInject(R.id.et_content)
    private EditText et_content;

    @ViewInject(R.id.tv_current)
    private TextView tv_current;

    @ViewInject(R.id.tv_size)
    private TextView tv_size;

    private OrderApi orderApi;
    private CancelOrderReasonAdapter adapter;
    /**
     * Once the tags load, this holds the same list the adapter shows, so the position of a clicked
     * item indexes the tag it displays.
     */
    private List<CancelOrderReasonBody> bodies;
    private String storeId;
    private String orderMainId;

    @Override
    protected void onPrepare() {
        super.onPrepare();
        setNavigationLeftTitle("取消订单原因");
        orderApi = new OrderApi();
        cb_switch.setOnCheckedChangeListener(this);
        bodies = new ArrayList<>();
        adapter = new CancelOrderReasonAdapter(this);
        flv_content.setAdapter(adapter);
        flv_content.setOnItemClickListener(new FlowListView.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, View view, int position) {
                // Replaces whatever the user had typed instead of adding to it.
                et_content.setText(bodies.get(position).getQuickTag());
            }
        });
        // Keeps the length counter in step with the input.
        et_content.addTextChangedListener(new TextInputListener(tv_current));
        orderMainId = getIntent().getStringExtra("orderMainId");
        // The store ID is the login ID and is used only to list that store's tags.
        storeId = UserHelper.getLoginID();
    }

    @OnClick({R.id.btn_ok})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                String content = et_content.getText().toString();
                // An empty reason shows the field's hint as the prompt, and nothing is sent.
                if (TextUtils.isEmpty(content)) {
                    showToast(et_content.getHint().toString());
                    return;
                }
                showLoadingDialog(LoadingMode.DIALOG);
                orderApi.cancelOrder(orderMainId, content, this);
                break;
        }
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_cancel_order_reason;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked means editing: the label offers "保存", the submit button is gone and the adapter
        // is in edit mode. Unchecking reverses all three.
        cb_switch.setText(isChecked ? "保存" : "编辑");
        btn_ok.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        adapter.setEdit(isChecked);
    }


    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        // Fetches this store's tag list with the fixed arguments "20" and "1".
        orderApi.listQuickTagOrderCancelReason("20", "1", storeId, this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (body.isSuccessful()) {
            if (response.url().contains("listQuickTagOrderCancelReason")) {
                // The reassignment matters because the item click listener reads this field, so it
                // has to point at the list that was given to the adapter.
                bodies = JsonParser.parseJSONArray(CancelOrderReasonBody.class, body.getData());
                adapter.setItems(bodies);
            }
            // "listQuickTagOrderCancelReason" contains "OrderCancel", not "cancelOrder", so the tag
            // list URL does not trigger this branch.
            if (response.url().contains("cancelOrder")) {
                showToast(body.getMsg());
                sendBroadcast(new Intent(EventOrderRefresh.class.getSimpleName()));
                // Finishing before the main screen opens keeps this screen off the back stack.
                finish();
                startActivity(MainAty.class);
            }
            if(response.url().contains("deleteQuickTagOrderCancelReason")){
                // A reply to a tag deletion only shows the server message; the list is not
                // reloaded here.
                showToast(body.getMsg());
            }
        } else {
            showToast(body.getMsg());
        }
    }

    private class TextInputListener implements TextWatcher {
        private TextView tv_current;

        public TextInputListener(TextView tv_current) {
            this.tv_current = tv_current;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the count followed by a slash; for example, typing "abc" sets "3/". Nothing
            // after the slash is written here.
            tv_current.setText(s.length() + "/");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
