/*
 * Binds notification messages to rows showing the time, title, an unread dot and a rich-text body.
 * The type field, set by the owner, decides whether unread dots can appear at all. Only type 0
 * consults each message's read flag.
 */
package com.raldelor.store.adapter;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.app.page.BaseFragment;
import com.android.widget.Adapter;
import com.raldelor.store.R;
import com.raldelor.store.body.MessageBody;
import com.raldelor.store.utils.DefaultUtils;
import com.raldelor.store.utils.HtmlUtils;

public class MessageAdapter extends Adapter<MessageBody,MessageAdapter.ViewHolder> {
    /**
     * Zero by default, and zero is the only value that lets unread dots show.
     */
    private int type ;
    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public MessageAdapter(BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public ViewHolder onCreateHolder(View header, ViewGroup parent, int viewType) {
        return new ViewHolder(createView(R.layout.item_message,parent));
    }

    @Override
    public void onBindView(ViewHolder viewHolder, MessageBody messageBody, int i) {
        // The whole row is the click target and is reported with its position.
        addItemClick(viewHolder.itemView,i);
        // The creation time is formatted for display by DefaultUtils.getShowMessageTime.
        viewHolder.tv_time.setText(DefaultUtils.getShowMessageTime(messageBody.getCreateTime()));
        viewHolder.tv_title.setText(messageBody.getTitle());
        if(type == 0){
            // Only "N" counts as unread; getHasRead reads a missing flag as "N".
            viewHolder.v_dot.setVisibility(messageBody.getHasRead().equals("N") ? View.VISIBLE : View.GONE);
        }else{
            // Any nonzero type hides the dot, whatever the message's read flag is.
            viewHolder.v_dot.setVisibility(View.GONE);
        }
        // The body is first passed through HtmlUtils.getRichTextString and then parsed by
        // Html.fromHtml, so markup in the content is shown as styled text rather than as raw tags.
        String content = getItem(i).getContent();
        viewHolder.tv_content.setText(Html.fromHtml(HtmlUtils.getRichTextString(content)));
    }

    public class ViewHolder extends Adapter.ViewHolder{

        @ViewInject(R.id.tv_time)
        private TextView tv_time;
        @ViewInject(R.id.tv_content)
        private TextView tv_content;
        @ViewInject(R.id.tv_title)
        private TextView tv_title;
        @ViewInject(R.id.v_dot)
        private View v_dot;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
