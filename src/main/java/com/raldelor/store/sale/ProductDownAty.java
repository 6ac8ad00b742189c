/*
 * Shows a searchable list of goods fetched with listGoods and the flag "N". Each row can be
 * submitted through goodsOffShelf or opened in ProductDetailsAty, and an edit mode deletes the
 * selected rows through delGoods. The list request uses the activity itself as listener, so its
 * result lands in onHttpSucceed; the two write requests use their own anonymous listeners. After a
 * successful write the activity broadcasts an EventProductRefresh carrying its start location. Its
 * own receiver, registered in onPrepare and removed in onDestroy, then reloads the list for the
 * sales-look and store-look start locations.
 */
package com.raldelor.store.sale;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.net.OnHttpListener;
import com.android.widget.RecyclerAdapter;
import com.raldelor.store.R;
import com.raldelor.store.adapter.ProductDownAdapter;
import com.raldelor.store.api.SalesProductApi;
import com.raldelor.store.app.BaseAty;
import com.raldelor.store.body.Body;
import com.raldelor.store.body.ProductArrayBody;
import com.raldelor.store.body.SubmitDeleteGoodsBody;
import com.raldelor.store.body.SubmitOffShelfBody;
import com.raldelor.store.event.EventProductRefresh;
import com.raldelor.store.product.ProductDetailsAty;
import com.raldelor.store.utils.DefaultUtils;
import com.raldelor.store.utils.UserHelper;
import com.raldelor.store.widget.PromptDialog;
import com.raldelor.store.widget.RecyclerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 已下架商品
 */
public class ProductDownAty extends BaseAty {

    @ViewInject(R.id.recycler_product)
    private RecyclerView recycler_product;

    @ViewInject(R.id.empty)
    private TextView empty;

    @ViewInject(R.id.fv_deleteGroup)
    private FrameLayout fv_deleteGroup;

    @ViewInject(R.id.ev_searchContent)
    private EditText ev_searchContent;

    @ViewInject(R.id.tv_search)
    private TextView tv_search;

    private SalesProductApi salesProductApi;

    private ProductDownAdapter productDownAdapter;

    private EventReceiver eventReceiver;

    /**
     * Intent extra keys shared by both startActivity overloads and read back in onPrepare.
     */
    private final static String KEY_START_LOCATION = "startLocation";

    private final static String KEY_STORE_ID = "storeID";


    /**
     * Source page given by the caller, or 0 when the extra is missing. It decides whether
     * queryListGoods sends the login ID, is forwarded to the details page, and is stamped on every
     * refresh broadcast this page sends.
     */
    private int mStartLocation;

    /**
     * Null when the single-argument startActivity overload was used; it is passed unchanged to
     * listGoods and to the details page.
     */
    private String mStoreID;

    /**
     * 区分是哪个页面跳进来的参数
     *
     * @param startLocation 来源页面
     */
    public static void startActivity(Context mContext, int startLocation) {
        Intent mIntent = new Intent(mContext, ProductDownAty.class);
        mIntent.putExtra(KEY_START_LOCATION, startLocation);
        mContext.startActivity(mIntent);
    }

    /**
     * Same as the overload above, but also carries the store ID that scopes the list query.
     */
    public static void startActivity(Context mContext, int startLocation, String storeID) {
        Intent mIntent = new Intent(mContext, ProductDownAty.class);
        mIntent.putExtra(KEY_START_LOCATION, startLocation);
        mIntent.putExtra(KEY_STORE_ID, storeID);
        mContext.startActivity(mIntent);
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        eventReceiver = new EventReceiver();
        // Registered here and unregistered in onDestroy; the action string is the simple class
        // name of EventProductRefresh, which senders must use as well. It is not exported, so
        // only this app's own broadcasts reach it.
        ContextCompat.registerReceiver(this, eventReceiver, new IntentFilter(EventProductRefresh.class.getSimpleName()), ContextCompat.RECEIVER_NOT_EXPORTED);

        mStartLocation = getIntent().getIntExtra(KEY_START_LOCATION, 0);
        salesProductApi = new SalesProductApi();
        mStoreID = getIntent().getStringExtra(KEY_STORE_ID);

        setNavigationTitle("已下架商品");
        getNavigationMenuText().setText("编辑");
        getNavigationMenuText().setTextColor(Color.parseColor("#333333"));
        getNavigationMenuText().setPadding(0, 0, DefaultUtils.dip2px(13.0F), 0);

        // The adapter is built here, before any listener set up below that reads
        // productDownAdapter can fire.
        initProductEditRecyclerView();

        salesProductApi = new SalesProductApi();

        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank or whitespace-only keyword is ignored, so this button never triggers an
                // unfiltered reload.
                if (!ev_searchContent.getText().toString().trim().isEmpty()) {
                    queryListGoods();
                }
            }
        });

        ev_searchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing does not query. Only clearing the field reloads, which sends an empty
                // keyword and brings back the full list.
                if (editable.toString().isEmpty()) {
                    queryListGoods();
                }
            }
        });

        fv_deleteGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Final so that the dialog listener below captures the IDs selected at the moment
                // of the tap.
                final List<String> goodsIdList = new ArrayList<>();

                for (ProductArrayBody body : productDownAdapter.getItems()) {
                    if (body.isSelect()) {

                        goodsIdList.add(body.getGoodsId());
                    }

                }
                // With nothing selected, only a toast is shown; no dialog or request follows.
                if (goodsIdList.size() == 0) {
                    showToast("请选择要删除商品");
                } else {
                    new PromptDialog()
                            .setContent("是否确认删除选中商品?")
                            .setPromptListener(new PromptDialog.PromptListener() {
                                @Override
                                public void onButtonListener(int action) {
                                    // Only the right-hand button confirms; any other action closes
                                    // the dialog without deleting.
                                    if (action == PromptDialog.BTN_RIGHT) {
                                        delGoods(goodsIdList);
                                    }
                                }
                            })
                            .show(getSupportFragmentManager(), PromptDialog.class.getSimpleName());
                }
            }
        });
    }

    private void initProductEditRecyclerView() {
        recycler_product.setLayoutManager(new LinearLayoutManager(this));
        productDownAdapter = new ProductDownAdapter(this);
        // The adapter controls this view, so the empty message appears whenever the list has no
        // items.
        productDownAdapter.setEmptyView(empty);
        productDownAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<ProductArrayBody>() {
            @Override
            public void onItemClick(View itemView, List<ProductArrayBody> items, int position) {

                // A tap on the iv_upDown icon sends the goods back on sale; a tap anywhere else
                // opens its details with this page's start location and store.
                if (itemView.getId() == R.id.iv_upDown) {
                    saveGoodsOffShelf(position);
                } else {
                    ProductDetailsAty.salesStartActivity(ProductDownAty.this, mStartLocation, productDownAdapter.getItem(position).getGoodsId(), mStoreID);
                }
            }
        });
        recycler_product.addItemDecoration(new RecyclerItemDecoration.VerticalItemDecoration(10));
        // The cast below relies on the default item animator being a SimpleItemAnimator. Turning
        // off change animations keeps rows from cross-fading when they are changed in place.
        recycler_product.setAdapter(productDownAdapter);
        ((SimpleItemAnimator) recycler_product.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public void onNavigationMenuTextClick(TextView textView) {
        super.onNavigationMenuTextClick(textView);

        // Entering edit mode sets the adapter flag and then runs a full rebind, so every visible
        // row redraws in its delete state while the delete bar appears.
        productDownAdapter.setShowDelete(true);
        fv_deleteGroup.setVisibility(View.VISIBLE);
        productDownAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // While edit mode is on, Back only leaves edit mode and hides the delete bar; a second
        // Back closes the page.
        if (productDownAdapter.isShowDelete()) {
            productDownAdapter.setShowDelete(false);
            fv_deleteGroup.setVisibility(View.GONE);
            productDownAdapter.notifyDataSetChanged();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        // The initial load goes through queryListGoods, so it uses the same keyword, store and
        // login filters as search and refresh.
        queryListGoods();


    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);

        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (body.isSuccessful()) {
            // Only responses whose URL contains listGoods replace the adapter items; any other
            // successful response sent to this listener changes nothing.
            if (response.url().contains("listGoods")) {
                productDownAdapter.setItems(JsonParser.parseJSONArray(ProductArrayBody.class, body.getData()));
            }

        } else {
            // A failed body shows the server message and leaves the current list unchanged.
            showToast(body.getMsg());
        }

    }

    private void queryListGoods() {
        // Example: from START_SALES_LOOK with the keyword " tea ", the call sends "tea", "N",
        // mStoreID and the current login ID. From any other start location the last ID argument is
        // an empty string.
        salesProductApi.listGoods(ev_searchContent.getText().toString().trim(), "N", mStoreID, mStartLocation == EventProductRefresh.START_SALES_LOOK ? UserHelper.getLoginID() : "", this);
    }

    private void saveGoodsOffShelf(final int position) {
        if (productDownAdapter != null) {
            showLoadingDialog(LoadingMode.DIALOG);
            SubmitOffShelfBody submitOffShelfBody = new SubmitOffShelfBody();
            List<String> ids = new ArrayList<>();
            // Only the goods at the tapped position is sent, wrapped in a one-element ID list.
            ids.add(productDownAdapter.getItem(position).getGoodsId());

            submitOffShelfBody.setIds(ids);
            salesProductApi.goodsOffShelf(DefaultUtils.fromString(submitOffShelfBody), new OnHttpListener() {
                @Override
                public void onHttpSucceed(HttpResponse httpResponse) {
                    dismissLoadingDialog();
                    Body body = JsonParser.parseJSONObject(Body.class, httpResponse.body());
                    if (body.isSuccessful()) {
                        // On success the row at the position captured at tap time is removed
                        // locally before the refresh broadcast goes out. The toast after this
                        // block shows the server message whether or not the call succeeded.
                        productDownAdapter.removeItem(position);
                        sendBroadcast(new Intent(EventProductRefresh.class.getSimpleName()).putExtra("receiverData", new EventProductRefresh(mStartLocation)));
                    }
                    showToast(body.getMsg());
                }

                @Override
                public void onHttpFailure(HttpResponse httpResponse) {
                    // On network failure only the loading dialog closes; the row stays and no
                    // message is shown.
                    dismissLoadingDialog();
                }
            });

        }
    }

    private void delGoods(List<String> goodsIds) {
        if (productDownAdapter != null) {
            showLoadingDialog(LoadingMode.DIALOG);
            SubmitDeleteGoodsBody submitDeleteGoodsBody = new SubmitDeleteGoodsBody();

            submitDeleteGoodsBody.setGoodsIds(goodsIds);

            salesProductApi.delGoods(DefaultUtils.fromString(submitDeleteGoodsBody), new OnHttpListener() {
                @Override
                public void onHttpSucceed(HttpResponse httpResponse) {
                    dismissLoadingDialog();
                    Body body = JsonParser.parseJSONObject(Body.class, httpResponse.body());
                    // Deleted rows are not removed from the adapter here. The list changes only
                    // when this activity's receiver handles the broadcast below and reloads, which
                    // it does for the sales-look and store-look start locations.
                    if (body.isSuccessful()) {

                        sendBroadcast(new Intent(EventProductRefresh.class.getSimpleName()).putExtra("receiverData", new EventProductRefresh(mStartLocation)));
                    }
                    showToast(body.getMsg());
                }

                @Override
                public void onHttpFailure(HttpResponse httpResponse) {
                    dismissLoadingDialog();
                }
            });

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onPrepare.
        unregisterReceiver(eventReceiver);
    }

    private class EventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(EventProductRefresh.class.getSimpleName())) {
                // Every sender in this app attaches an EventProductRefresh under "receiverData".
                EventProductRefresh eventProductRefresh = intent.getParcelableExtra("receiverData");
                // Broadcasts from other start locations are ignored. Either of the two listed ones
                // triggers a reload that keeps the current search text.
                if (eventProductRefresh.getStartLocation() == EventProductRefresh.START_SALES_LOOK || eventProductRefresh.getStartLocation() == EventProductRefresh.START_STORE_LOOK) {
                    queryListGoods();
                }
            }
        }
    }


    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_product_down;
    }
}
