/*
 * Runs a product search screen for one store. Each non-empty edit of the search box, including the
 * text passed in at launch, resets page to 1 and calls SalesProductApi.goodsSearch, while swipe
 * refresh and swipe load change page before sending the same query. Replies arrive in
 * onHttpSucceed, which fills the adapter, and onHttpFailure steps page back. Tapping a result
 * broadcasts it and closes the screen, and a receiver registered in onPrepare reruns the search on
 * some refresh events. The field page is the state all these paths share.
 */
package com.raldelor.store.product;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.annotation.ViewInject;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.widget.RecyclerAdapter;
import com.android.widget.SwipeRequestLayout;
import com.raldelor.store.R;
import com.raldelor.store.adapter.ProductAddSearchAdapter;
import com.raldelor.store.api.SalesProductApi;
import com.raldelor.store.app.BaseAty;
import com.raldelor.store.body.Body;
import com.raldelor.store.body.ProductDetailsBody;
import com.raldelor.store.event.EventAddSelectProduct;
import com.raldelor.store.event.EventProductRefresh;
import com.raldelor.store.utils.UserHelper;
import com.raldelor.store.widget.RecyclerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both swipe listeners so that swipeLayout calls onSwipeRefresh and onSwipeLoad here
 * once onPrepare has registered this activity.
 */
public class ProductAddSearchAty extends BaseAty implements SwipeRequestLayout.OnSwipeRefreshListener,
                SwipeRequestLayout.OnSwipeLoadListener
{
    private static final String KEY_SEARCH_CONTENT = "searchContent";
    private static final String KEY_START_LOCATION = "startLocation";
    private static final String KEY_STORE_ID = "storeID";

    @ViewInject(R.id.tv_cancel)
    private TextView                tv_cancel;
    /**
     * The page number of the last request. It decides whether a reply replaces the list (page 1)
     * or is appended (above 1). Text edits, refresh and the receiver set it to 1, a load raises
     * it, and a failed request lowers it.
     */
    private int                     page = 1;
    @ViewInject(R.id.recycler_product)
    private RecyclerView            recycler_product;

    @ViewInject(R.id.swipeLayout)
    private SwipeRequestLayout      swipeLayout;

    @ViewInject(R.id.iv_back)
    private ImageView               iv_back;
    @ViewInject(R.id.ev_searchContent)
    private EditText                ev_searchContent;
    @ViewInject(R.id.iv_clear)
    private ImageView               iv_clear;

    private ProductAddSearchAdapter productSearchAdapter;
    private SalesProductApi         salesProductApi;
    private EventReceiver eventReceiver;
    /**
     * Read once from the launch intent, defaulting to 0 when the extra is missing. It only picks
     * where mStoreID comes from.
     */
    private int                     mStartLocation;
    /**
     * Sent with every search. For a start location that matches neither switch case, including the
     * default 0, it stays null.
     */
    private String                  mStoreID;

    /**
     * Static launcher whose three extras are read back in onPrepare. The storeID argument is read
     * only when startLocation is START_SALES_ADD; store adds use the logged-in ID instead.
     */
    public static void startActivity(Context context, int startLocation, String searchContent,String storeID) {
        Intent intent = new Intent(context, ProductAddSearchAty.class);
        intent.putExtra(KEY_START_LOCATION, startLocation);
        intent.putExtra(KEY_SEARCH_CONTENT, searchContent);
        intent.putExtra(KEY_STORE_ID, storeID);
        context.startActivity(intent);
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_product_add_search;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        eventReceiver = new EventReceiver();
        // This receiver is unregistered in onDestroy, so the two calls must stay paired. It is not
        // exported, so only this app's own broadcasts reach it.
        ContextCompat.registerReceiver(this, eventReceiver, new IntentFilter(EventProductRefresh.class.getSimpleName()), ContextCompat.RECEIVER_NOT_EXPORTED);
        mStartLocation = getIntent().getIntExtra(KEY_START_LOCATION, 0);

        salesProductApi = new SalesProductApi();

        swipeLayout.setOnSwipeRefreshListener(this);
        swipeLayout.setOnSwipeLoadListener(this);

        // The store ID comes from the login for a store add and from the caller's extra for a
        // sales add.
        switch (mStartLocation) {
            case EventProductRefresh.START_STORE_ADD:
                mStoreID = UserHelper.getLoginID();
                break;
            case EventProductRefresh.START_SALES_ADD:
                salesProductApi = new SalesProductApi();
                mStoreID = getIntent().getStringExtra(KEY_STORE_ID);
                break;
        }
        setStatusBarColor(R.color.color_white);
        getNavigationBar().setVisibility(View.GONE);
        // The adapter must exist before the text watcher can fire, because afterTextChanged
        // touches productSearchAdapter.
        initProductEditRecyclerView();
        ev_searchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text empties the list and sends no request. Page is left as it is, since
                // the next non-empty edit sets it to 1 anyway.
                if (s.toString().isEmpty()) {
                    productSearchAdapter.setItems(new ArrayList<ProductDetailsBody>());
                    iv_clear.setVisibility(View.GONE);
                } else {
                    if(iv_clear.getVisibility() == View.GONE) {
                        iv_clear.setVisibility(View.VISIBLE);
                    }
                    // A new term starts again from page 1, so its reply replaces the list.
                    page = 1;
                    queryListGoods();
                }
            }
        });
        // Setting the launch text fires afterTextChanged, so a non-empty search content starts the
        // first query here. That is why this comes after the adapter and the watcher are set up.
        ev_searchContent.setText(getIntent().getStringExtra(KEY_SEARCH_CONTENT));

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductAddSearchAty.this.finish();
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductAddSearchAty.this.finish();
            }
        });
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the box goes through afterTextChanged with empty text, which empties
                // the list and hides this button.
                ev_searchContent.setText("");
            }
        });
    }

    private void initProductEditRecyclerView(){
        recycler_product.setLayoutManager(new LinearLayoutManager(this));
        recycler_product.addItemDecoration(new RecyclerItemDecoration.VerticalItemDecoration(5));
        productSearchAdapter = new ProductAddSearchAdapter(this);
        // The broadcast carries, under "receiverData", the tapped item together with the adapter's
        // whole current list, and the screen closes right after sending it.
        productSearchAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<ProductDetailsBody>() {
            @Override
            public void onItemClick(View itemView, List<ProductDetailsBody> dataList, int position) {
                //选择完后返回，并且传递一个已选择的集合
                ProductAddSearchAty.this.sendBroadcast(new Intent(EventAddSelectProduct.class.getSimpleName()).
                        putExtra("receiverData", new EventAddSelectProduct(productSearchAdapter.getItem(position),productSearchAdapter.getItems())));
                ProductAddSearchAty.this.finish();
            }
        });
        recycler_product.addItemDecoration(new RecyclerItemDecoration.VerticalItemDecoration(1));
        recycler_product.setAdapter(productSearchAdapter);
    }

    //请求商品列表
    private void queryListGoods() {
        // The query uses the trimmed text, the current page and the store ID chosen in onPrepare.
        salesProductApi.goodsSearch(ev_searchContent.getText().toString().trim(),page,mStoreID,this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        // Only replies whose URL contains goodsSearch change the list. An unsuccessful body shows
        // its message and leaves the list and page untouched.
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (body.isSuccessful()) {
            if (response.url().contains("goodsSearch")) {
                // Pages after the first are appended to the list; page 1 replaces it. Two swipe
                // loads then one refresh give page 3, then 1, and the list is rebuilt.
                if (page > 1) {
                    productSearchAdapter.addItems(JsonParser.parseJSONArray(ProductDetailsBody.class,body.getData()));
                } else {
                    productSearchAdapter.setItems(JsonParser.parseJSONArray(ProductDetailsBody.class,body.getData()));
                }
            }
        } else {
            showToast(body.getMsg());
        }
        // Reached for both successful and unsuccessful bodies, so the refresh and load indicators
        // stop after any parsed reply.
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoading(false);
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        // A failed request also ends refresh and load, leaving the list as it was; only a load
        // asks for a page above 1, and the next load asks for the failed page again.
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoading(false);
        if (page > 1) {
            // Page 1 is never lowered, so repeated failed refreshes keep asking for page 1.
            // Example: a load raises page from 2 to 3, the request fails, page returns to 2, and
            // the next load asks for 3 again.
            page--;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onPrepare. The receiver is created there, so it exists by
        // the time onDestroy runs.
        unregisterReceiver(eventReceiver);
    }

    @Override
    public void onSwipeLoad() {
        // The page number is raised before the request, so the reply for page 2 is appended under
        // the page > 1 rule.
        page++;
        queryListGoods();
    }

    @Override
    public void onSwipeRefresh() {
        // A refresh restarts from page 1 so that its reply replaces whatever pages were loaded
        // before.
        page = 1;
        queryListGoods();
    }

    /**
     * An inner class, so it can reset the activity's page and call queryListGoods directly.
     */
    private class EventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only refresh events whose start location is 1005 or 1006 repeat the current search,
            // from page 1, so its reply replaces the list.
            if (intent.getAction().equals(EventProductRefresh.class.getSimpleName())) {
                // The event is read from the "receiverData" extra, the same key this screen uses
                // when it sends its own selection broadcast.
                EventProductRefresh eventProductRefresh = intent.getParcelableExtra("receiverData");
                if (eventProductRefresh.getStartLocation() == EventProductRefresh.START_SALES_LOOK ||
                        eventProductRefresh.getStartLocation() == EventProductRefresh.START_STORE_LOOK) {
                    page = 1;
                    queryListGoods();
                }
            }
        }
    }
}
