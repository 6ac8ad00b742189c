/*
 * Lists a store's blacklisted customers in a paged swipe list and lets the user search, remove an
 * entry or open its detail screen. Reloads start by switching the SwipeRequestLayout to
 * refreshing. The refresh and load callbacks call BlackListApi with the trimmed search text, page,
 * page size and store id. onHttpSucceed tells list replies from removal replies by URL, replaces
 * or extends the shared bodies list by page, and stops the spinners. A receiver registered in
 * onPrepare and unregistered in onDestroyView resets the search and reloads page 1 on a user
 * refresh event.
 */
package com.raldelor.store.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.widget.Adapter;
import com.android.widget.SwipeRequestLayout;
import com.raldelor.store.R;
import com.raldelor.store.adapter.BlacklistAdapter;
import com.raldelor.store.api.BlackListApi;
import com.raldelor.store.app.BaseFgt;
import com.raldelor.store.body.BlacklistBody;
import com.raldelor.store.body.Body;
import com.raldelor.store.event.EventUserRefresh;
import com.raldelor.store.utils.UserHelper;

import java.util.ArrayList;
import java.util.List;

public class BlacklistFgt extends BaseFgt implements SwipeRequestLayout.OnSwipeRefreshListener, SwipeRequestLayout.OnSwipeLoadListener, Adapter.OnItemClickListener<BlacklistBody> {

    @ViewInject(R.id.et_search)
    private EditText et_search;
    @ViewInject(R.id.iv_top)
    private ImageView iv_top;
    @ViewInject(R.id.tv_search)
    private TextView tv_search;
    @ViewInject(R.id.tv_hint)
    private TextView tv_hint;
    @ViewInject(R.id.iv_searchClose)
    private ImageView iv_searchClose;
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;
    @ViewInject(R.id.mlv_user)
    private ListView mlv_user;
    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;
    @ViewInject(R.id.tv_size)
    private TextView tv_size;

    private BlackListApi blackListApi;
    private List<BlacklistBody> bodies;
    private BlacklistAdapter adapter;
    private EventReceiver eventReceiver;
    /**
     * Stays empty until onPrepare reads the logged-in id, and every list, remove and detail call
     * passes it.
     */
    private String storeId = "";
    /**
     * Page size sent with each list request. The page count starts at 1 and decides whether a
     * reply replaces bodies or extends it.
     */
    private int limit = 10;
    private int page = 1;

    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_blacklist;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        eventReceiver = new EventReceiver();
        // The action string is the event class's simple name, so senders must broadcast exactly
        // that action. The matching unregister is in onDestroyView.
        getActivity().registerReceiver(eventReceiver, new IntentFilter(EventUserRefresh.class.getSimpleName()));
        blackListApi = new BlackListApi();
        bodies = new ArrayList<>();
        adapter = new BlacklistAdapter(this);
        mlv_user.setAdapter(adapter);
        adapter.setItems(bodies);
        adapter.setOnItemClickListener(this);
        mlv_user.setAdapter(adapter);
        mlv_user.setEmptyView(ll_empty);
        srl.setOnSwipeRefreshListener(this);
        srl.setOnSwipeLoadListener(this);
        storeId = UserHelper.getLoginID();
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit, including clearing the text, restarts paging at 1 and starts a
                // reload, so typing three characters asks for three reloads. The clear icon shows
                // only while there is text.
                page = 1;
                if (editable.toString().isEmpty()) {
                    iv_searchClose.setVisibility(View.GONE);
                    tv_search.setVisibility(View.VISIBLE);
                } else {
                    if (iv_searchClose.getVisibility() == View.GONE) {
                        iv_searchClose.setVisibility(View.VISIBLE);
                        tv_search.setVisibility(View.GONE);
                    }
                }
                srl.setRefreshing(true);
            }
        });
    }

    @OnClick({R.id.tv_search, R.id.iv_searchClose})
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
            case R.id.tv_search:
                // An empty query shows the field's hint as a toast and requests nothing.
                if (TextUtils.isEmpty(et_search.getText().toString())) {
                    showToast(et_search.getHint().toString());
                    return;
                }
                page = 1;
                srl.setRefreshing(true);
                break;
            case R.id.iv_searchClose:
                page = 1;
                // Clearing the text fires the text watcher above, which resets the icons and
                // starts the reload, so no refresh call is needed here.
                et_search.setText("");
                break;
        }
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        srl.setRefreshing(true);
    }

    @Override
    public void onSwipeRefresh() {
        page = 1;
        // The keyword is trimmed, so a query of only spaces is sent as an empty string.
        blackListApi.listStoreBlacklist(
                et_search.getText().toString().trim(),
                String.valueOf(page),
                String.valueOf(limit),
                storeId,
                this
        );
    }

    @Override
    public void onSwipeLoad() {
        // The page is advanced before the call, for example from 1 to 2, and sent as the strings
        // "2" and "10".
        page++;
        blackListApi.listStoreBlacklist(
                et_search.getText().toString().trim(),
                String.valueOf(page),
                String.valueOf(limit),
                storeId,
                this
        );
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (body.isSuccessful()) {
            // This fragment is the listener for both list and removal calls, so the reply is told
            // apart by a substring of its URL.
            if (response.url().contains("listStoreBlacklist")) {
                if (body.dataMap() != null) {
                    // Page 1 swaps in a freshly parsed list, and later pages append to it. With no
                    // data map, bodies stays as it was but is still handed to the adapter.
                    if (page == 1) {
                        bodies = JsonParser.parseJSONArray(BlacklistBody.class, body.dataMap().get("userList"));
                    } else {
                        bodies.addAll(JsonParser.parseJSONArray(BlacklistBody.class, body.dataMap().get("userList")));
                    }
                }
                adapter.setItems(bodies);
                ll_empty.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                // Shows the row count in a Chinese sentence, so 3 rows give "共有 3个黑名单客户。".
                tv_size.setText("共有 " + adapter.getCount() + "个黑名单客户。");
            }
            if (response.url().contains("removeBlacklist")) {
                // After a successful removal the list is reloaded so the removed customer drops
                // out.
                srl.setRefreshing(true);
            }
        } else {
            showToast(body.getMsg());
        }
        // Both spinners are stopped on every reply, whether or not the server reported success.
        srl.setRefreshing(false);
        srl.setLoading(false);
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        srl.setRefreshing(false);
        srl.setLoading(false);
    }

    @Override
    public void onItemClick(View view, List<BlacklistBody> list, int position) {
        // A tap on tv_remove removes that customer. Any other view opens UserDetailAty with the
        // store id, the customer id and isBlackList set to true.
        switch (view.getId()) {
            case R.id.tv_remove:
                blackListApi.removeBlacklist(storeId, list.get(position).getUserId(), this);
                break;
            default:
                Bundle bundle = new Bundle();
                bundle.putString("storeId", storeId);
                bundle.putBoolean("isBlackList", true);
                bundle.putString("userId", list.get(position).getUserId());
                startActivity(UserDetailAty.class, bundle);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(eventReceiver);
    }

    private class EventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(EventUserRefresh.class.getSimpleName())) {
                // Clearing the field also runs the text watcher. The request below then asks for
                // page 1 with the keyword, which is now empty.
                et_search.setText("");
                page = 1;
                blackListApi.listStoreBlacklist(
                        et_search.getText().toString().trim(),
                        String.valueOf(page),
                        String.valueOf(limit),
                        storeId,
                        BlacklistFgt.this
                );
            }
        }

    }

}
