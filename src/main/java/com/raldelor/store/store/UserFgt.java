/*
 * Lists the store's customers with keyword search, pull-to-refresh and load-more paging, all
 * through CustomerApi.listMyUser. The request carries the trimmed search text, page, limit and the
 * logged-in store ID. A page-1 reply replaces the list; a later page is appended. A broadcast
 * receiver, registered in onPrepare and unregistered in onDestroyView, clears the search and
 * reloads when UserDetailAty changes the blacklist. Tapping a row opens UserDetailAty as a
 * customer, not a blacklist entry; tapping its phone icon dials.
 */
package com.raldelor.store.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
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
import com.raldelor.store.adapter.UserAdapter;
import com.raldelor.store.api.CustomerApi;
import com.raldelor.store.app.BaseFgt;
import com.raldelor.store.body.Body;
import com.raldelor.store.body.UserBody;
import com.raldelor.store.body.UserListBody;
import com.raldelor.store.event.EventUserRefresh;
import com.raldelor.store.utils.Dial;
import com.raldelor.store.utils.UserHelper;

import java.util.ArrayList;
import java.util.List;

public class UserFgt extends BaseFgt implements
        SwipeRequestLayout.OnSwipeRefreshListener ,
        SwipeRequestLayout.OnSwipeLoadListener,
        Adapter.OnItemClickListener<UserBody> {
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;

    @ViewInject(R.id.mlv_user)
    private ListView mlv_user;

    @ViewInject(R.id.et_search)
    private EditText et_search;

    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;

    @ViewInject(R.id.tv_size)
    private TextView tv_size;

    @ViewInject(R.id.tv_search)
    private TextView tv_search;

    @ViewInject(R.id.iv_searchClose)
    private ImageView iv_searchClose;

    private UserAdapter adapter;
    private List<UserBody> bodies;

    /**
     * Page size sent with every listMyUser call; page starts at 1 and is reset to 1 by refresh,
     * search edits and the refresh broadcast.
     */
    private int limit = 10;
    private int page = 1;
    private String storeId = "";

    private CustomerApi customerApi;

    private EventReceiver eventReceiver;


    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_user;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();

        eventReceiver = new EventReceiver();
        // Registered on the host activity, so it must be unregistered there too, which
        // onDestroyView does.
        getActivity().registerReceiver(eventReceiver,new IntentFilter(EventUserRefresh.class.getSimpleName()));
        bodies = new ArrayList<>();
        customerApi = new CustomerApi();
        adapter = new UserAdapter(this);
        adapter.setItems(bodies);
        adapter.setOnItemClickListener(this);
        mlv_user.setAdapter(adapter);
        // ll_empty is shown automatically whenever the adapter has no rows.
        mlv_user.setEmptyView(ll_empty);
        srl.setOnSwipeRefreshListener(this);
        srl.setOnSwipeLoadListener(this);

        //获取ID
        storeId = UserHelper.getLoginID();
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the search text restarts paging at page 1 so the next reply replaces
                // rather than extends the list.
                page = 1;
                if (s.toString().isEmpty()) {
                    iv_searchClose.setVisibility(View.GONE);
                    tv_search.setVisibility(View.VISIBLE);
                } else {
                    // Swaps the search label for the clear icon only on the first non-empty edit,
                    // not on every keystroke.
                    if (iv_searchClose.getVisibility() == View.GONE) {
                        iv_searchClose.setVisibility(View.VISIBLE);
                        tv_search.setVisibility(View.GONE);
                    }
                }
                srl.setRefreshing(true);
            }
        });
    }

    @OnClick({R.id.iv_searchClose,R.id.tv_search})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.iv_searchClose:
                // Clearing the text fires the watcher above, which resets the page and the search
                // controls.
                et_search.setText("");
                break;
            case R.id.tv_search:
                // An empty or blank keyword sends nothing; otherwise the current page is used,
                // which the text watcher has already reset to 1.
                if(!et_search.getText().toString().trim().isEmpty()){
                    customerApi.listMyUser(et_search.getText().toString().trim(),String.valueOf(page),String.valueOf(limit),storeId,UserFgt.this);
                }
                break;
        }
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        // Only sets the refreshing state; no request is sent from this method.
        srl.setRefreshing(true);
    }

    @Override
    public void onSwipeRefresh() {
        page = 1;
        customerApi.listMyUser(et_search.getText().toString().trim(),String.valueOf(page),String.valueOf(limit),storeId,this);
    }

    @Override
    public void onSwipeLoad() {
        // page is raised before the request is made; a failed load-more lowers it again, so the
        // next load asks for the same page.
        page++;
        customerApi.listMyUser(et_search.getText().toString().trim(),String.valueOf(page),String.valueOf(limit),storeId,this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if(body.isSuccessful()) {
            UserListBody listBody;
            if (response.url().contains("listMyUser")) {
                listBody = JsonParser.parseJSONObject(UserListBody.class, body.getData());
                // Page 1 replaces the list reference, so setItems must be called again; appended
                // pages then add to that new list.
                if (page == 1) {
                    bodies = listBody.getUserList();
                } else {
                    bodies.addAll(listBody.getUserList());
                }
                adapter.setItems(bodies);
                // Totals come from the reply, not the list size, e.g. count 25 and activeUsers 7
                // give "共有 25个客户，活跃用户有7个。".
                tv_size.setText("共有 " + listBody.getCount() + "个客户，活跃用户有" + listBody.getActiveUsers() + "个。");
            }

            if (response.url().contains("removeBlacklist")) {
                srl.setRefreshing(true);
            }


        } else {
            showToast(body.getMsg());
        }
        // Both indicators are cleared after every reply, successful or not.
        srl.setRefreshing(false);
        srl.setLoading(false);
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        // Only a failed listMyUser on a later page rolls back; e.g. a failed load of page 3
        // returns page to 2.
        if (response.url().contains("listMyUser") && page > 1)
            page--;
        srl.setRefreshing(false);
        srl.setLoading(false);
    }

    @Override
    public void onItemClick(View v, List<UserBody> items, int position) {
        switch (v.getId()) {
            case R.id.iv_tel:
                Dial.number(getContext(),items.get(position).getPhone(),true);
                break;
            default:
                Bundle bundle = new Bundle();
                bundle.putString("storeId",storeId);
                // false makes UserDetailAty use the customer API for the detail load and remark
                // save.
                bundle.putBoolean("isBlackList",false);
                bundle.putString("userId",items.get(position).getUserId());
               startActivity(UserDetailAty.class,bundle);
        }
    }

    private class EventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(EventUserRefresh.class.getSimpleName())) {
                // Clearing the text triggers the watcher, which resets the page; the list is then
                // reloaded with an empty keyword.
                et_search.setText("");
                page = 1;


                customerApi.listMyUser(et_search.getText().toString().trim(),String.valueOf(page),String.valueOf(limit),storeId,UserFgt.this);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(eventReceiver);
    }
}
