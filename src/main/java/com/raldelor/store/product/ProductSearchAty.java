/*
 * Runs a live product search: every non-empty edit of the search box sends a listGoods request
 * through SalesProductApi, passing the page itself as the response listener, and onHttpSucceed
 * puts the parsed results into the adapter. The start location passed in the intent decides which
 * store is searched, whether the login ID goes with the request, and which detail page an item tap
 * opens. A broadcast receiver registered in onPrepare and unregistered in onDestroy re-runs the
 * current search when another page reports that products changed.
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
import com.raldelor.store.R;
import com.raldelor.store.adapter.ProductSearchAdapter;
import com.raldelor.store.api.SalesProductApi;
import com.raldelor.store.app.BaseAty;
import com.raldelor.store.body.Body;
import com.raldelor.store.body.ProductArrayBody;
import com.raldelor.store.event.EventProductRefresh;
import com.raldelor.store.utils.UserHelper;
import com.raldelor.store.widget.RecyclerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品搜索页面
 */
public class ProductSearchAty extends BaseAty {

    /**
     * Intent extra keys shared by both startActivity overloads and read back in onPrepare.
     */
    private static final String KEY_START_LOCATION = "startLocation";
    private static final String KEY_STORE_ID = "storeID";

    /**
     * Entry point of the page, compared against START_SALES_LOOK and START_STORE_LOOK; it is 0
     * when the extra is missing, which matches neither branch below.
     */
    private int mStartLocation;
    /**
     * Store whose products are searched; it stays null when the start location is neither of the
     * two look values.
     */
    private String mStoreID;

    @ViewInject(R.id.ev_searchContent)
    private EditText ev_searchContent;

    @ViewInject(R.id.tv_cancel)
    private TextView tv_cancel;

    @ViewInject(R.id.iv_clear)
    private ImageView iv_clear;

    @ViewInject(R.id.recycler_product)
    private RecyclerView recycler_product;

    private ProductSearchAdapter productSearchAdapter;

    private SalesProductApi salesProductApi;

    private EventReceiver eventReceiver;

    /**
     * 启动商品搜索主页
     */
    public static void startActivity(Context context, int startLocation) {
        // This overload sends no store ID, so it only fits a store-look launch, where onPrepare
        // takes the ID from the login; a sales-look launch through it leaves mStoreID null,
        // because getStringExtra returns null for a missing extra.
        Intent intent = new Intent(context, ProductSearchAty.class);
        intent.putExtra(KEY_START_LOCATION, startLocation);
        context.startActivity(intent);
    }

    /**
     * 启动商品搜索主页
     */
    public static void startActivity(Context context, int startLocation, String storeID) {
        Intent intent = new Intent(context, ProductSearchAty.class);
        intent.putExtra(KEY_START_LOCATION, startLocation);
        intent.putExtra(KEY_STORE_ID, storeID);
        context.startActivity(intent);
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_product_search;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        IntentFilter eventFilter = new IntentFilter(EventProductRefresh.class.getSimpleName());
        eventReceiver = new EventReceiver();
        // The receiver is registered here and unregistered only in onDestroy, so it stays live for
        // the whole lifetime of the page and refreshes results while other screens edit products.
        // It is not exported, so only this app's own broadcasts reach it.
        ContextCompat.registerReceiver(this, eventReceiver, eventFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        mStartLocation = getIntent().getIntExtra(KEY_START_LOCATION, 0);
        salesProductApi = new SalesProductApi();
        // Sales mode searches the store named by the caller, while store mode searches the
        // logged-in store itself.
        if (mStartLocation == EventProductRefresh.START_SALES_LOOK) {
            mStoreID = getIntent().getStringExtra(KEY_STORE_ID);
        } else if (mStartLocation == EventProductRefresh.START_STORE_LOOK) {
            mStoreID = UserHelper.getLoginID();
        }
        // The layout brings its own search bar and cancel button, so the base navigation bar is
        // hidden.
        getNavigationBar().setVisibility(View.GONE);
        initProductEditRecyclerView();
        ev_searchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty box clears the list locally without a request and hides the clear icon.
                if (editable.toString().isEmpty()) {
                    productSearchAdapter.setItems(new ArrayList<>());
                    iv_clear.setVisibility(View.GONE);
                } else {
                    // Any other text sends a new request on every edit; each response that arrives
                    // replaces the whole list.
                    if (iv_clear.getVisibility() == View.GONE) {
                        iv_clear.setVisibility(View.VISIBLE);
                    }
                    queryListGoods();
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which clears the list and hides this
                // icon.
                ev_searchContent.setText("");
            }
        });
        ev_searchContent.requestFocus();
    }

    private void initProductEditRecyclerView() {
        recycler_product.setLayoutManager(new LinearLayoutManager(this));
        productSearchAdapter = new ProductSearchAdapter(this);
        // Taps open the sales or store detail page according to the start location; any other
        // location leaves the tap without effect.
        productSearchAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<ProductArrayBody>() {
            @Override
            public void onItemClick(View itemView, List<ProductArrayBody> items, int position) {
                if (mStartLocation == EventProductRefresh.START_SALES_LOOK) {
                    ProductDetailsAty.salesStartActivity(ProductSearchAty.this, mStartLocation, productSearchAdapter.getItem(position).getGoodsId(), mStoreID);
                } else if (mStartLocation == EventProductRefresh.START_STORE_LOOK) {
                    ProductDetailsAty.startActivity(ProductSearchAty.this, mStartLocation, productSearchAdapter.getItem(position).getGoodsId());
                }
            }
        });
        RecyclerItemDecoration.VerticalItemDecoration itemDecoration = new RecyclerItemDecoration.VerticalItemDecoration(1);
        recycler_product.addItemDecoration(itemDecoration);
        recycler_product.setAdapter(productSearchAdapter);
    }

    /**
     * The keyword is trimmed, the second argument is always empty, and the login ID is sent only
     * in sales mode, with an empty string otherwise.
     */
    private void queryListGoods() {
        salesProductApi.listGoods(ev_searchContent.getText().toString().trim(), "",
                mStoreID, mStartLocation == EventProductRefresh.START_SALES_LOOK ? UserHelper.getLoginID() : "", this);
    }

    @Override
    public void onHttpSucceed(HttpResponse httpResponse) {
        super.onHttpSucceed(httpResponse);
        // Only responses whose URL contains listGoods fill the list; a response that is not
        // successful shows its message as a toast.
        Body body = JsonParser.parseJSONObject(Body.class, httpResponse.body());
        if (body.isSuccessful()) {
            if (httpResponse.url().contains("listGoods")) {
                productSearchAdapter.setItems(JsonParser.parseJSONArray(ProductArrayBody.class, body.getData()));
            }
        } else {
            showToast(body.getMsg());
        }
    }

    /**
     * Receives the EventProductRefresh broadcasts that pages such as ProductTypeEditAty send after
     * they delete or reorder items, under the same "receiverData" extra key.
     */
    private class EventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(EventProductRefresh.class.getSimpleName())) {
                EventProductRefresh eventProductRefresh = intent.getParcelableExtra("receiverData");
                // Refresh events from either start location trigger a reload, whatever location
                // this page was opened with; an empty box stays empty, as in afterTextChanged.
                if ((eventProductRefresh.getStartLocation() == EventProductRefresh.START_SALES_LOOK ||
                        eventProductRefresh.getStartLocation() == EventProductRefresh.START_STORE_LOOK) && !ev_searchContent.getText().toString().trim().isEmpty()) {
                    // 接收商品操作的广播，刷新信息
                    queryListGoods();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onPrepare, so the receiver stops before the page goes
        // away.
        unregisterReceiver(eventReceiver);
    }
}
