/*
 * Shows one message or notice passed in as a parcelable under "data": its title and creation time
 * go to text views and its content is rendered in a web view, while the screen title depends on
 * whether the item carries a message id.
 */
package com.raldelor.store.message;

import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.WebLoader;
import com.android.view.CompatWebView;
import com.raldelor.store.R;
import com.raldelor.store.app.BaseAty;
import com.raldelor.store.body.Body;
import com.raldelor.store.body.MessageBody;

public class MessageDetailAty extends BaseAty {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.tv_date)
    private TextView tv_date;

    @ViewInject(R.id.web)
    private CompatWebView web;

    private MessageBody messageBody;

    @Override
    protected void onPrepare() {
        super.onPrepare();
        messageBody = getIntent().getParcelableExtra("data");
        // Without the extra, the views stay as laid out and no content is loaded.
        if(messageBody != null){
            tv_title.setText(messageBody.getTitle());
            tv_date.setText(messageBody.getCreateTime());
            // A null or empty message id marks the item as a notice; any other value marks it as a
            // message.
            if(messageBody.getMessageId() == null || messageBody.getMessageId().isEmpty())
                setNavigationTitle("公告详情");
            else
                setNavigationTitle("消息详情");

            WebLoader.Builder builder = new WebLoader.Builder(web);
            builder.data(messageBody.getContent());
            builder.build();
        }


    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        // Only a failed result is surfaced, as a toast of the server message; a successful body is
        // not read further.
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (!body.isSuccessful()) {
            showToast(body.getMsg());
        }
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_message_detail;
    }
}
