/*
 * Shows saved quick-tag reasons for cancelling an order and lets each one be deleted while in edit
 * mode. setEdit flips the flag and rebinds every row, so the close icons appear or vanish
 * together. Tapping a close icon asks OrderApi to delete that tag on the server and drops the row
 * from the local list.
 */
package com.raldelor.store.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.app.page.BaseActivity;
import com.android.widget.Adapter;
import com.raldelor.store.R;
import com.raldelor.store.api.OrderApi;
import com.raldelor.store.body.CancelOrderReasonBody;

public class CancelOrderReasonAdapter extends Adapter<CancelOrderReasonBody,CancelOrderReasonAdapter.ViewHolder> {
    /**
     * One OrderApi instance is shared by every row's delete click.
     */
    private OrderApi orderApi = new OrderApi();
    /**
     * This is false by default, so the close icons stay hidden until setEdit(true) is called.
     */
    private boolean isEdit;

    public void setEdit(boolean edit) {
        isEdit = edit;
        notifyDataSetChanged();
    }

    public CancelOrderReasonAdapter(BaseActivity activity){
        super(activity);

    }

    @Override
    public ViewHolder onCreateHolder(View header, ViewGroup parent, int viewType) {
        return new ViewHolder(createView(R.layout.item_cancel_order_reason,parent));
    }

    @Override
    public void onBindView(ViewHolder viewHolder, final CancelOrderReasonBody body, final int position) {
        viewHolder.tv_name.setText(body.getQuickTag());
        // Visibility is set on every bind because rows are reused and must follow the current
        // mode.
        viewHolder.iv_close.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        viewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request passes the tag's id and the host activity. The row is removed
                // right after the call, without looking at any result, using the position captured
                // when the row was bound.
                orderApi.deleteQuickTagOrderCancelReason(body.getQuickTagOrderCancelReasonId(),getActivity());
                removeItem(position);
            }
        });
    }

    public class ViewHolder extends Adapter.ViewHolder{

        @ViewInject(R.id.tv_name)
        private TextView tv_name;
        @ViewInject(R.id.iv_close)
        private ImageView iv_close;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
