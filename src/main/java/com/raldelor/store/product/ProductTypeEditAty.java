/*
 * Manages the product categories of a store: lists them through onlyGoodsClassify, filters them by
 * search text, adds or renames them in ProductTypeEditDialog, deletes them after a prompt, and
 * saves a new order after drag reordering. Most responses come back through onHttpSucceed, which
 * routes them by a substring of the URL, while deletion uses its own listener. Successful reorders
 * and deletions broadcast EventProductRefresh so that other pages can reload. When the page is
 * opened with "isSelect" set, tapping a row broadcasts the chosen category as an EventSelectType
 * and closes the page.
 */
package com.raldelor.store.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.net.OnHttpListener;
import com.android.view.SwipeMenuListView;
import com.android.view.SwipeMenuView;
import com.android.widget.RecyclerAdapter;
import com.raldelor.store.R;
import com.raldelor.store.adapter.ProductTypeEditAdapter;
import com.raldelor.store.api.StoreProductApi;
import com.raldelor.store.app.BaseAty;
import com.raldelor.store.body.Body;
import com.raldelor.store.body.StoreClassifyBody;
import com.raldelor.store.body.SubmitChangeRankBody;
import com.raldelor.store.event.EventProductRefresh;
import com.raldelor.store.event.EventSelectType;
import com.raldelor.store.utils.DefaultUtils;
import com.raldelor.store.utils.UserHelper;
import com.raldelor.store.widget.ProductTypeEditDialog;
import com.raldelor.store.widget.PromptDialog;
import com.raldelor.store.widget.RecyclerItemDecoration;
import com.raldelor.store.widget.TypeEditItemTouchCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品分类编辑
 */
public class ProductTypeEditAty extends BaseAty {

    /**
     * Keys for the location and store extras; the selection flag uses the literal "isSelect" in
     * both overloads and in the row-click handler.
     */
    private static final String KEY_START_LOCATION = "startLocation";
    private static final String KEY_STORE_ID = "storeID";

    /**
     * Defaults to -1 when the extra is missing, so such a launch takes the branch that reads the
     * store ID from the intent.
     */
    private int mStartLocation;
    private String mStoreID;

    @ViewInject(R.id.ev_searchContent)
    private EditText ev_searchContent;
    @ViewInject(R.id.tv_search)
    private TextView tv_search;
    @ViewInject(R.id.listView_type)
    private RecyclerView listView_type;
    private ProductTypeEditAdapter productTypeEditAdapter;

    private TypeEditItemTouchCallback typeItemTouchCallback;
    private ItemTouchHelper typeItemTouchHelper;

    private StoreProductApi productApi;

    /**
     * 启动分类管理编辑页面
     */
    public static void startActivity(Context context, int startLocation, boolean checked) {
        Intent intent = new Intent(context, ProductTypeEditAty.class);
        intent.putExtra(KEY_START_LOCATION, startLocation);
        intent.putExtra("isSelect", checked);
        context.startActivity(intent);
    }

    /**
     * 启动分类管理编辑页面
     */
    public static void startActivity(Context context, int startLocation, String storeID, boolean checked) {
        Intent intent = new Intent(context, ProductTypeEditAty.class);
        intent.putExtra(KEY_START_LOCATION, startLocation);
        intent.putExtra(KEY_STORE_ID, storeID);
        intent.putExtra("isSelect", checked);
        context.startActivity(intent);
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_product_type_edit;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        productApi = new StoreProductApi();
        mStartLocation = getIntent().getIntExtra(KEY_START_LOCATION, -1);
        // The navigation menu text becomes the add button, whose tap is handled in
        // onNavigationMenuTextClick.
        setNavigationTitle("分类管理");
        getNavigationMenuText().setText("新增");
        getNavigationMenuText().setTextColor(Color.parseColor("#333333"));
        getNavigationMenuText().setPadding(0, 0, DefaultUtils.dip2px(13), 0);
        // Only wires the list and its listeners, so it may run before mStoreID is set; the
        // listeners read mStoreID when they fire.
        initTypeRecyclerView();
        // Only the store-type location uses the login ID; every other value, including the -1
        // default, relies on the caller's store ID extra.
        if (mStartLocation == EventProductRefresh.START_STORE_TYPE) {
            mStoreID = UserHelper.getLoginID();
        } else {
            mStoreID = getIntent().getStringExtra(KEY_STORE_ID);
        }
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search button does nothing for blank or whitespace-only text.
                if (!ev_searchContent.getText().toString().trim().isEmpty()) {
                    queryOnlyGoodsClassify();
                }
            }
        });
        ev_searchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the box reloads the full list, since the request then carries an empty
                // keyword.
                if (editable.toString().isEmpty()) {
                    queryOnlyGoodsClassify();
                }
            }
        });
    }

    private void initTypeRecyclerView() {
        productTypeEditAdapter = new ProductTypeEditAdapter(this);
        // When a drag reorder finishes, the whole current adapter order is sent, and each entry
        // carries only its category ID, so position in the list is the rank; for example, dragging
        // C above A in [A, B, C] sends the IDs of [C, A, B].
        productTypeEditAdapter.setOnChangeRankListener(new ProductTypeEditAdapter.OnChangeRankListener() {
            @Override
            public void onChangeSuccess() {
                List<SubmitChangeRankBody> rankBodies = new ArrayList<>();
                for (StoreClassifyBody storeClassifyBody : productTypeEditAdapter.getItems()) {
                    SubmitChangeRankBody changeRankBody = new SubmitChangeRankBody();
                    changeRankBody.setClassifyIds(storeClassifyBody.getClassifyGoodsId());
                    rankBodies.add(changeRankBody);
                }
                productApi.changeRank(DefaultUtils.fromString(rankBodies), ProductTypeEditAty.this);
            }
        });
        listView_type.setLayoutManager(new LinearLayoutManager(this));
        RecyclerItemDecoration.VerticalItemDecoration itemDecoration = new RecyclerItemDecoration.VerticalItemDecoration(8);
        listView_type.addItemDecoration(itemDecoration);
        // Attaches drag reordering; it must run after the adapter exists, because the touch
        // callback wraps that adapter.
        setTypeItemTouchHelper(true);
        productTypeEditAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<StoreClassifyBody>() {
            @Override
            public void onItemClick(View itemView, List<StoreClassifyBody> items, int position) {
                // Clicks are routed by the id of the child view that was hit: the edit icon, the
                // delete label, or the row's move view.
                if (itemView.getId() == R.id.iv_edit) {
                    new ProductTypeEditDialog(ProductTypeEditAty.this, ProductTypeEditDialog.SHOW_TYPE_EDIT,
                            productTypeEditAdapter.getItem(position).getGoodsClassifyName())
                            .setClassifyGoodsId(productTypeEditAdapter.getItem(position).getClassifyGoodsId())
                            .setStartLocation(mStartLocation)
                            .setOnProductTypeEditListener(new ProductTypeEditDialog.OnProductTypeEditListener() {
                                @Override
                                public void onEditSuccess() {
                                    // 修改成功的回调
                                    ev_searchContent.setText("");
                                    queryOnlyGoodsClassify();
                                }
                            }).show();
                } else if (itemView.getId() == R.id.tv_delete) {
                    // 删除分类
                    new PromptDialog()
                            .setContent("是否确认删除当前分类?")
                            .setPromptListener(new PromptDialog.PromptListener() {
                        @Override
                        public void onButtonListener(int id) {
                            // Only the right-hand button confirms deletion; any other button just
                            // closes the prompt.
                            if (id == PromptDialog.BTN_RIGHT) {
                                deleteGoodsClass(position);
                            }
                        }
                    }).show(getSupportFragmentManager(), PromptDialog.class.getSimpleName());
                } else if (itemView.getId() == R.id.moveView) {
                    // 分类选择
                    if (getIntent().getBooleanExtra("isSelect", false)) {
                        sendBroadcast(new Intent(EventSelectType.class.getSimpleName())
                                .putExtra("receiverData", new EventSelectType(productTypeEditAdapter.getItem(position).getClassifyGoodsId(),
                                        productTypeEditAdapter.getItem(position).getGoodsClassifyName(), mStartLocation)));
                        finish();
                    }
                }
            }
        });
        listView_type.setAdapter(productTypeEditAdapter);
    }

    /**
     * Creates the callback and helper once and reuses them on later calls; passing false detaches
     * dragging by attaching the helper to null.
     */
    private void setTypeItemTouchHelper(boolean attachToRecyclerView) {
        if (typeItemTouchCallback == null) {
            typeItemTouchCallback = new TypeEditItemTouchCallback(productTypeEditAdapter);
        }
        if (typeItemTouchHelper == null) {
            typeItemTouchHelper = new ItemTouchHelper(typeItemTouchCallback);
        }
        typeItemTouchHelper.attachToRecyclerView(attachToRecyclerView ? listView_type : null);
    }

    /**
     * 侧滑菜单设置
     */
    private SwipeMenuListView.SwipeMenuCreator createSwipeMenu() {
        // Builds one white-titled delete item; the newlines in the title stack its characters
        // vertically.
        return new SwipeMenuListView.SwipeMenuCreator() {
            @Override
            public void create(SwipeMenuView.SwipeMenu menu) {
                SwipeMenuListView.SwipeMenuItem deleteItem = new SwipeMenuListView.SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(R.drawable.shape_delete_bg);
                deleteItem.setWidth(100);
                deleteItem.setTitle("删\n除\n分\n类");
                deleteItem.setTitleSize(11);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
    }

    @Override
    public void onNavigationMenuTextClick(TextView textView) {
        super.onNavigationMenuTextClick(textView);
        // The add dialog gets the store ID and start location; on success it clears the search
        // text and reloads the list.
        new ProductTypeEditDialog(this, ProductTypeEditDialog.SHOW_TYPE_ADD)
                .setStoreID(mStoreID).setStartLocation(mStartLocation)
                .setOnProductTypeEditListener(new ProductTypeEditDialog.OnProductTypeEditListener() {
                    @Override
                    public void onEditSuccess() {
                        // 添加成功的回调
                        ev_searchContent.setText("");
                        queryOnlyGoodsClassify();
                    }
                }).show();
    }

    @Override
    public void onHttpRequest() {
        // The base class's request hook loads the list with the current search text, which is
        // empty on first load and so returns every category.
        super.onHttpRequest();
        queryOnlyGoodsClassify();
    }

    @Override
    public void onHttpSucceed(HttpResponse httpResponse) {
        super.onHttpSucceed(httpResponse);
        Body body = JsonParser.parseJSONObject(Body.class, httpResponse.body());
        if (body.isSuccessful()) {
            // A changeRank success broadcasts this page's start location; ProductSearchAty only
            // reloads for events whose location is START_SALES_LOOK or START_STORE_LOOK.
            if (httpResponse.url().contains("onlyGoodsClassify")) {
                // 接收分类查询数据
                productTypeEditAdapter.setItems(JsonParser.parseJSONArray(StoreClassifyBody.class, body.getData()));
            } else if (httpResponse.url().contains("changeRank")) {
                // 切换排序成功的广播
                sendBroadcast(new Intent(EventProductRefresh.class.getSimpleName()).putExtra("receiverData",
                        new EventProductRefresh(mStartLocation)));
            }
        } else {
            // Failures from both the classify query and the rank change surface as a toast of the
            // server message.
            showToast(body.getMsg());
        }
    }

    /**
     * 根据搜索内容获取分类信息
     */
    private void queryOnlyGoodsClassify() {
        productApi.onlyGoodsClassify(mStoreID, ev_searchContent.getText().toString().trim(), this);
    }

    /**
     * 删除商品分类
     */
    private void deleteGoodsClass(int position) {
        // The loading dialog is dismissed on both failure and success, and the dedicated listener
        // keeps this response out of the page-level onHttpSucceed routing.
        showLoadingDialog(LoadingMode.DIALOG);
        productApi.deleteGoodsClass(productTypeEditAdapter.getItem(position).getClassifyGoodsId(),
                mStoreID, new OnHttpListener() {
                    @Override
                    public void onHttpFailure(HttpResponse httpResponse) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onHttpSucceed(HttpResponse httpResponse) {
                        dismissLoadingDialog();
                        Body body = JsonParser.parseJSONObject(Body.class, httpResponse.body());
                        if (body.isSuccessful()) {
                            // 删除成功
                            productTypeEditAdapter.removeItem(position);
                            sendBroadcast(new Intent(EventProductRefresh.class.getSimpleName()).putExtra("receiverData",
                                    new EventProductRefresh(mStartLocation)));
                        }
                        showToast(body.getMsg());
                    }
                });
    }
}
