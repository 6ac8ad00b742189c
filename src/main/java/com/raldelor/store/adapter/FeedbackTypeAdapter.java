/*
 * Renders feedback categories as tag-like labels whose look follows each item's checked flag. This
 * adapter only reads that flag and never changes it. Taps on a row are forwarded with their
 * position through addItemClick.
 */
package com.raldelor.store.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.app.page.BaseActivity;
import com.android.app.page.BaseFragment;
import com.android.widget.RecyclerAdapter;
import com.raldelor.store.R;
import com.raldelor.store.body.FeedbackTypeBody;

public class FeedbackTypeAdapter extends RecyclerAdapter<FeedbackTypeBody,FeedbackTypeAdapter.ViewHolder> {

    public FeedbackTypeAdapter(BaseActivity context) {
        super(context);
    }
    public FeedbackTypeAdapter(BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public ViewHolder onCreateHolder(ViewGroup parent, int i) {
        return new ViewHolder(createView(R.layout.item_feedback_type,parent));
    }

    @Override
    public void onBindView(ViewHolder viewHolder, FeedbackTypeBody feedbackTypeBody, int i) {
        viewHolder.tv_title.setText(feedbackTypeBody.getFeedbackClassifyName());
        // Background and text color are both chosen from isCheck. A checked label gets the check
        // background with white text, and an unchecked one gets the uncheck background with
        // colorBlack33. Both must be set on every bind because rows are reused and would otherwise
        // keep the previous item's look.
        viewHolder.tv_title.setBackgroundResource(feedbackTypeBody.isCheck() ? R.drawable.shape_feedback_type_check_bg : R.drawable.shape_feedback_type_uncheck_bg);
        viewHolder.tv_title.setTextColor(feedbackTypeBody.isCheck() ? Color.WHITE : getContext().getResources().getColor(R.color.colorBlack33));
        addItemClick(viewHolder.itemView,i);
    }

    public class ViewHolder extends RecyclerAdapter.ViewHolder{
        @ViewInject(R.id.tv_title)
        private TextView tv_title;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
