/*
 * Bottom dialog that loads cancellation reasons from the server, lets the user pick exactly one,
 * and submits an order cancellation. The reasons arrive in onHttpSucceed, which appends a local
 * "其他原因" entry. Picking that entry shows a free-text field, and on submit its trimmed text
 * replaces the reason. Both requests report to this dialog, which tells them apart by a URL
 * substring. A successful cancellation broadcasts an order refresh, dismisses the dialog and
 * notifies the listener, while a failed one re-enables the submit button.
 */
package com.raldelor.store.widget;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.annotation.ViewInject;
import com.android.app.dialog.Dialog;
import com.android.app.page.BaseActivity;
import com.android.app.page.BaseFragment;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.net.OnHttpListener;
import com.android.view.ShapeButton;
import com.android.widget.RecyclerAdapter;
import com.raldelor.store.R;
import com.raldelor.store.api.OrderApi;
import com.raldelor.store.body.Body;
import com.raldelor.store.body.CancelOrderReasonBody;
import com.raldelor.store.event.EventOrderRefresh;

import java.util.List;

/**
 * 订单取消弹框
 */
public class OrderCancelDialog extends DefaultDialog implements OnHttpListener {

    @ViewInject(R.id.iv_close)
    private ImageView iv_close;
    @ViewInject(R.id.recycler_tips)
    private RecyclerView recycler_tips;
    @ViewInject(R.id.fv_inputGroup)
    private LinearLayout fv_inputGroup;

    private OrderApi orderApi;

    @ViewInject(R.id.ev_cancelContent)
    private EditText ev_cancelContent;
    @ViewInject(R.id.tv_contentLength)
    private TextView tv_contentLength;
    @ViewInject(R.id.btn_submit)
    private ShapeButton btn_submit;

    /**
     * Id sent with cancelOrder. Set it through setOrderMainId before the user can press submit.
     */
    private String mOrderMainId;

    public OrderCancelDialog setOrderMainId(String orderMainId) {
        this.mOrderMainId = orderMainId;
        return this;
    }

    private CancelOrderReasonAdapter cancelOrderReasonAdapter;

    public OrderCancelDialog(Context context, BaseFragment fragment, BaseActivity activity) {
        super(context);
        this.orderApi = new OrderApi();
        // initView uses the adapter, so one of fragment or activity must be given. If both are
        // given, the activity-based adapter replaces the fragment one.
        if (fragment != null) {
            cancelOrderReasonAdapter = new CancelOrderReasonAdapter(fragment);
        }
        if (activity != null) {
            cancelOrderReasonAdapter = new CancelOrderReasonAdapter(activity);
        }
        // Runs after the adapter is created, because initView attaches it and registers its click
        // listener.
        initView();
    }

    private OnCancelOrderListener listener;

    public OrderCancelDialog setOnCancelOrderListener(OnCancelOrderListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getAnimations() {
        return Dialog.ANIM_BOTTOM;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_order_cancel_dialog;
    }

    @Override
    protected void initView() {
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ev_cancelContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the typed length against 100, so 12 characters give "12/100". The counter
                // only displays the length.
                tv_contentLength.setText(s.toString().length() + "/100");
            }
        });
        recycler_tips.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_tips.setAdapter(cancelOrderReasonAdapter);
        cancelOrderReasonAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<CancelOrderReasonBody>() {
            @Override
            public void onItemClick(View v, List<CancelOrderReasonBody> dataList, int position) {
                // Tapping the reason that is already selected does nothing. Otherwise the loop
                // marks only the tapped row, which keeps a single selection.
                if (!cancelOrderReasonAdapter.getItem(position).isSelect()) {
                    for (int i = 0; i < cancelOrderReasonAdapter.getItems().size(); i++) {
                        cancelOrderReasonAdapter.getItem(i).setSelect(i == position);
                    }
                    cancelOrderReasonAdapter.notifyDataSetChanged();

                    // The free-text group is visible only while the appended "其他原因" entry is
                    // selected.
                    if (cancelOrderReasonAdapter.getItem(position).getQuickTag().equals("其他原因")) {
                        fv_inputGroup.setVisibility(View.VISIBLE);
                    } else {
                        fv_inputGroup.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Loads the reason list. The reply arrives in onHttpSucceed, which fills the adapter.
        orderApi.listQuickTagOrderCancelReason(this);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason = "";
                // Finds the tag of the selected reason. An empty result means nothing is selected
                // yet, which includes the time before the list has loaded.
                for (int i = 0; i < cancelOrderReasonAdapter.getItems().size(); i++) {
                    if (cancelOrderReasonAdapter.getItem(i).isSelect()) {
                        reason = cancelOrderReasonAdapter.getItem(i).getQuickTag();
                    }
                }
                if (reason.isEmpty()) {
                    Toast.makeText(mContext, "请取消原因选择", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (reason.equals("其他原因")) {
                    if (ev_cancelContent.getText().toString().trim().isEmpty()) {
                        Toast.makeText(mContext, "请输入详细原因", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    reason = ev_cancelContent.getText().toString().trim();
                }
                // Disabled so that repeated taps cannot send several cancel requests.
                // onHttpFailure or an unsuccessful body enables it again.
                btn_submit.setEnabled(false);

                orderApi.cancelOrder(mOrderMainId, reason, OrderCancelDialog.this);
            }
        });
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        // Only the cancel request restores the button; a failed reason-list request is not handled
        // here.
        if (response.url().contains("cancelOrder")) {
            btn_submit.setEnabled(true);
        }
    }

    /**
     * 处理取消理由列表及取消订单的请求结果
     */
    @Override
    public void onHttpSucceed(HttpResponse response) {
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (body.isSuccessful()) {
            // URL checks are case-sensitive, so "listQuickTagOrderCancelReason" does not match
            // "cancelOrder" and the two branches stay separate.
            if (response.url().contains("listQuickTagOrderCancelReason")) {
                List<CancelOrderReasonBody> data = JsonParser.parseJSONArray(CancelOrderReasonBody.class, body.getData());
                if (data != null) {
                    CancelOrderReasonBody otherReason = new CancelOrderReasonBody();
                    otherReason.setQuickTag("其他原因");
                    // The local entry has only its tag set and always comes last, after the server
                    // reasons.
                    data.add(otherReason);
                    cancelOrderReasonAdapter.setItems(data);
                }
            }

            if (response.url().contains("cancelOrder")) {
                // The broadcast action is the simple class name of EventOrderRefresh, so receivers
                // must register for that name.
                mContext.sendBroadcast(new Intent(EventOrderRefresh.class.getSimpleName()));

                Toast.makeText(mContext, body.getMsg(), Toast.LENGTH_SHORT).show();
                dismiss();
                if (this.listener != null) {
                    // The listener is only ever called with true.
                    this.listener.onCancelOrder(true);
                }
            }
        } else {
            // When the server rejects a request, its message is shown, and only the cancel request
            // restores the button.
            Toast.makeText(mContext, body.getMsg(), Toast.LENGTH_SHORT).show();

            if (response.url().contains("cancelOrder")) {
                btn_submit.setEnabled(true);
            }
        }
    }

    /**
     * Binds each reason to a CheckedTextView whose checked state mirrors the item's select flag.
     * Selection changes come from the dialog's click handler, followed by notifyDataSetChanged.
     */
    public class CancelOrderReasonAdapter extends RecyclerAdapter<CancelOrderReasonBody, CancelOrderReasonAdapter.ViewHolder> {

        public CancelOrderReasonAdapter(BaseActivity context) {
            super(context);
        }

        public CancelOrderReasonAdapter(BaseFragment context) {
            super(context);
        }

        @Override
        public CancelOrderReasonAdapter.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            return new CancelOrderReasonAdapter.ViewHolder(createView(R.layout.item_cancel_order_tips, parent));
        }

        @Override
        public void onBindView(CancelOrderReasonAdapter.ViewHolder holder, CancelOrderReasonBody data, int position) {
            holder.tv_tips.setText(data.getQuickTag());
            holder.tv_tips.setChecked(data.isSelect());
            addItemClick(holder.itemView, position);
        }

        public class ViewHolder extends RecyclerAdapter.ViewHolder {

            @ViewInject(R.id.tv_tips)
            private CheckedTextView tv_tips;

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    public interface OnCancelOrderListener {
        void onCancelOrder(boolean success);
    }
}
