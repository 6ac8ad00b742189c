/*
 * Lists messages or notices page by page inside a swipe layout, chosen by the "position" argument
 * set by the hosting pager. Pull-to-refresh and load-more both go through listMessage, which moves
 * the shared page counter before the request; the response handler then replaces the list when
 * page is 1 and appends otherwise, and a failed list request steps the counter back. Tapping an
 * unread message reports it as read and opens the detail screen with the item.
 */
package com.raldelor.store.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.Null;
import com.android.widget.Adapter;
import com.android.widget.SwipeRequestLayout;
import com.raldelor.store.R;
import com.raldelor.store.adapter.MessageAdapter;
import com.raldelor.store.api.MessageApi;
import com.raldelor.store.app.BaseFgt;
import com.raldelor.store.body.Body;
import com.raldelor.store.body.MessageBody;
import com.raldelor.store.utils.UserHelper;

import java.util.List;

public class MessageFgt extends BaseFgt implements SwipeRequestLayout.OnSwipeRefreshListener, Adapter.OnItemClickListener<MessageBody>, SwipeRequestLayout.OnSwipeLoadListener {

    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;

    @ViewInject(R.id.lv_content)
    private ListView lv_content;

    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;

    @ViewInject(R.id.iv_top)
    private ImageView iv_top;

    @ViewInject(R.id.tv_hint)
    private TextView tv_hint;

    private MessageAdapter adapter;

    /**
     * Tab index from the arguments: 0 lists messages for the logged-in user, any other value lists
     * notices.
     */
    private int mShowPosition = 0;

    private MessageApi messageApi;

    /**
     * One-based page of the latest list request; the success handler compares it with 1 to choose
     * between replacing and appending.
     */
    private int page = 1;

    @Override
    protected void onPrepare() {
        super.onPrepare();
        messageApi = new MessageApi();
        mShowPosition = getArguments().getInt("position");
        srl.setOnSwipeRefreshListener(this);
        srl.setOnSwipeLoadListener(this);
        adapter = new MessageAdapter(this);
        // The adapter keeps the tab index so the click handler can tell message rows from notice
        // rows.
        adapter.setType(mShowPosition);
        adapter.setOnItemClickListener(this);
        lv_content.setAdapter(adapter);
        lv_content.setEmptyView(ll_empty);
    }

    @Override
    public void onSwipeRefresh() {
        listMessage(false);
    }

    @Override
    public void onSwipeLoad() {
        listMessage(true);
    }

    private void listMessage(boolean isLoading) {
        if (isLoading) {
            // Example: after pages 1 and 2 are shown, a load-more asks for page 3; a refresh
            // resets to 1 whatever came before.
            page = page + 1;
        } else {
            page =  1;
        }

        if (mShowPosition == 0)     //0 message, 1 notice
            messageApi.listMessage(page, UserHelper.getLoginID(), this);
        else
            messageApi.listNotice(page, this);
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        srl.setRefreshing(true);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (body.isSuccessful()){
            // Only list responses touch the adapter; the read-report response falls through to the
            // indicator reset below.
            if(response.url().contains("listMessage") || response.url().contains("listNotice")){
                if(page == 1){
                    adapter.setItems(JsonParser.parseJSONArray(MessageBody.class, body.getData()));
                }else
                    adapter.addItems(JsonParser.parseJSONArray(MessageBody.class, body.getData()));
            }
        }else {
            showToast(body.getMsg());
        }

        // Both indicators are cleared on any response, successful or not, so neither stays
        // spinning.
        srl.setRefreshing(false);
        srl.setLoading(false);
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        // A failed load-more is asked for again by the next one.
        if((response.url().contains("listMessage") || response.url().contains("listNotice")) && page > 1)
            page = page - 1;
        srl.setRefreshing(false);
        srl.setLoading(false);
    }

    @Override
    public void onItemClick(View view, List<MessageBody> list, int position) {
        // Only unread rows on the message tab report a read, and the row is marked "Y" locally
        // right away without waiting for the server.
        if(adapter.getItem(position).getHasRead()!=null && adapter.getItem(position).getHasRead().equals("N") && adapter.getType() == 0){
            if(!Null.isNull(adapter.getItem(position).getMessageId())){
                messageApi.messageDetail(adapter.getItem(position).getMessageId(), this);
            }else
                messageApi.messageDetail(adapter.getItem(position).getNoticeId(), this);
            adapter.getItem(position).setHasRead("Y");
            adapter.notifyDataSetChanged();
        }

        // The detail screen opens on every click, read or not, and reads the item back from
        // "data".
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", adapter.getItem(position));
        startActivity(MessageDetailAty.class,bundle);
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_message;
    }
}
