/*
 * Drives a store's product management screen: a category list, the products of the selected
 * category, and a menu of edit modes. Categories come from allGoodsClassify. Each successful load
 * replaces the category adapter's items and reselects a category by the name in
 * mSelectProductTypeName. The product adapter is then handed that category's own goods list. The
 * four edit-mode menu entries switch the screen through compileView and broadcast an
 * EventEditProduct. The fragment's own EventReceiver ends a mode on a save event by sending the
 * sort order or a batch delete; both replies land in onHttpSucceed and trigger a reload.
 * Single-product actions (shelf toggle, price step, delete) use their own callbacks and patch the
 * local data instead of reloading.
 */
package com.raldelor.store.product;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.net.OnHttpListener;
import com.android.utils.StatusBar;
import com.android.widget.RecyclerAdapter;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.raldelor.store.R;
import com.raldelor.store.adapter.ProductEditAdapter;
import com.raldelor.store.adapter.ProductMenuAdapter;
import com.raldelor.store.adapter.ProductTypeAdapter;
import com.raldelor.store.api.StoreProductApi;
import com.raldelor.store.app.BaseFgt;
import com.raldelor.store.body.Body;
import com.raldelor.store.body.ProductEditBody;
import com.raldelor.store.body.ProductMenuBody;
import com.raldelor.store.body.ProductTypeBody;
import com.raldelor.store.body.SubmitChangeRankBody;
import com.raldelor.store.body.SubmitDeleteGoodsBody;
import com.raldelor.store.body.SubmitOffShelfBody;
import com.raldelor.store.event.EventEditProduct;
import com.raldelor.store.event.EventProductMove;
import com.raldelor.store.event.EventProductPrice;
import com.raldelor.store.event.EventProductRefresh;
import com.raldelor.store.event.EventSelectType;
import com.raldelor.store.sale.ProductDownAty;
import com.raldelor.store.utils.DefaultUtils;
import com.raldelor.store.utils.UserHelper;
import com.raldelor.store.widget.ProductItemTouchCallback;
import com.raldelor.store.widget.PromptDialog;
import com.raldelor.store.widget.RecyclerItemDecoration;
import com.raldelor.store.widget.TypeItemTouchCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品管理
 */
public class ProductFgt
        extends BaseFgt
        implements View.OnTouchListener, ProductItemTouchCallback.OnMoveStateListener {

    /** 监听手指落下时的位置 */
    public static float mMoveStartX = 0, mMoveStartY = 0;

    /**
     * Only used to post a task that reads the category list's width once layout has run.
     */
    @ViewInject(R.id.lv_recyclerGroup)
    private LinearLayout lv_recyclerGroup;

    @ViewInject(R.id.fv_placeHolder)
    private FrameLayout fv_placeHolder;

    /**
     * Floating card moved by moveViewTranslationXY. Its size is set in initProductEditRecyclerView
     * to the product list's inner width and a height of 300 px.
     */
    @ViewInject(R.id.moveItemView)
    private CardView moveItemView;

    /**
     * Receives the dragged row's bitmap from onMoveState.
     */
    @ViewInject(R.id.showItemImageView)
    private ImageView showItemImageView;

    /**
     * Shifted vertically by typeMoveTranslationXY. The three TextViews below hold the category
     * names written by showMoveTypeName.
     */
    @ViewInject(R.id.moveTypeView)
    private CardView moveTypeView;

    @ViewInject(R.id.tv_showLastType)
    private TextView tv_showLastType;

    @ViewInject(R.id.tv_showCenterType)
    private TextView tv_showCenterType;

    @ViewInject(R.id.tv_showNextType)
    private TextView tv_showNextType;


    /** 适配器 */
    private ProductMenuAdapter productMenuAdapter;


    /** 适配器 */
    private ProductTypeAdapter productTypeAdapter;
    /** 布局 */
    private LinearLayoutManager productManager;
    /** 拖拽事件 触摸帮助类 */
    private ItemTouchHelper productItemTouchHelper;
    /** 拖拽事件 */
    private ProductItemTouchCallback productItemTouchCallback;
    /** 适配器 */
    private ProductEditAdapter productEditAdapter;
    /** 拖拽事件 触摸帮助类 */
    private ItemTouchHelper typeItemTouchHelper;
    /** 拖拽事件 */
    private TypeItemTouchCallback typeItemTouchCallback;
    /** 接口 */
    private StoreProductApi storeProductApi;
    /** 拖拽事件缓存 item x */
    private int mItemX;
    /** 拖拽事件缓存 item y */
    private int mItemY;

    /** 记录类别滚动距离 */
    private int mTypeRecyclerScrollY;
    /** 类别的宽度 */
    private int mTypeRecyclerWidth;

    /** 广播 */
    private EventReceiver eventReceiver;

    /**
     * Category list; every vertical scroll step is added to mTypeRecyclerScrollY by the listener
     * set in initProductTypeRecyclerView.
     */
    @ViewInject(R.id.recycler_type)
    private RecyclerView recycler_type;

    /**
     * Made INVISIBLE rather than GONE while an edit mode shows tv_productTips, so its layout space
     * is kept.
     */
    @ViewInject(R.id.recycler_menu)
    private RecyclerView recycler_menu;

    @ViewInject(R.id.recycler_product)
    private RecyclerView recycler_product;

    /**
     * Pull-to-refresh reloads all categories. It is disabled during the sort and batch-delete
     * modes, so a pull cannot replace the adapters' items mid-edit; leaving those modes turns it
     * back on.
     */
    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout swipeLayout;

    /**
     * Shows the number of categories and the number of products with status "Y", both computed in
     * onHttpSucceed.
     */
    @ViewInject(R.id.tv_productNumber)
    private TextView tv_productNumber;

    /**
     * Name of the displayed category, written by updateView.
     */
    @ViewInject(R.id.tv_productType)
    private TextView tv_productType;

    /**
     * Shown in place of the menu while an edit mode is active, carrying that mode's message.
     */
    @ViewInject(R.id.tv_productTips)
    private TextView tv_productTips;

    /** 选中的分类类别 */
    private int mSelectProductTypePosition;
    /** 滑动到类别正中间的下标 */
    private int mSelectPosition = -1;
    /** 选中的分类名称 */
    private String mSelectProductTypeName = "";
    /** 拖拽过程事件 */
    private EventProductMove eventProductMove;

    /** 获取状态栏高度 */
    private int statusBarHeight = 0;

    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_product;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        // Created first, because the refresh listener below and every request method use this one
        // instance.
        this.storeProductApi = new StoreProductApi();
        // Menu, category and product lists are set up in that order. The category setup ends by
        // calling initProductEditRecyclerView, so productEditAdapter exists once these two calls
        // return.
        initProductMenuRecyclerView();
        initProductTypeRecyclerView();
        eventReceiver = new EventReceiver();
        // One receiver is registered four times, once per event type. Each filter's action is the
        // event class's simple name, the same string the senders use as Intent action and
        // EventReceiver compares against. RECEIVER_NOT_EXPORTED keeps other apps from delivering
        // to it.
        ContextCompat.registerReceiver(getActivity(), eventReceiver, new IntentFilter(EventProductPrice.class.getSimpleName()), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(getActivity(), eventReceiver, new IntentFilter(EventProductRefresh.class.getSimpleName()), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(getActivity(), eventReceiver, new IntentFilter(EventEditProduct.class.getSimpleName()), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(getActivity(), eventReceiver, new IntentFilter(EventSelectType.class.getSimpleName()), ContextCompat.RECEIVER_NOT_EXPORTED);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reply reaches this fragment's onHttpSucceed, which also stops the refresh
                // spinner.
                ProductFgt.this.storeProductApi.allGoodsClassify(UserHelper.getLoginID(), ProductFgt.this);
            }
        });
    }

    /**
     * 初始化回显菜单
     */
    private void initProductMenuRecyclerView() {
        // Menu entries flow left to right and wrap into new rows, each item stretched to its row's
        // height.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getActivity());
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setAlignItems(AlignItems.STRETCH);
        this.recycler_menu.setLayoutManager(flexboxLayoutManager);
        this.productMenuAdapter = new ProductMenuAdapter(this);
        this.recycler_menu.setAdapter(productMenuAdapter);
        this.productMenuAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<ProductMenuBody>() {
            @Override
            public void onItemClick(View v, List<ProductMenuBody> list, int position) {
                // Dispatch is on the exact title text, so each case must match a title added below
                // character for character; an unmatched title does nothing. The three entries that
                // open other screens pass start-location constants that EventReceiver accepts in
                // an EventProductRefresh.
                switch (productMenuAdapter.getItem(position).getMenuTitle()) {
                    case "排序":
                        compileView(true, "排序");
                        // This broadcast is also delivered to this fragment's own EventReceiver,
                        // registered in onPrepare for the same action.
                        getActivity().sendBroadcast(new Intent(EventEditProduct.class.getSimpleName()).putExtra("receiverData", new EventEditProduct("排序", true, false)));
                        break;
                    case "编辑价格":
                        compileView(true, "编辑价格");
                        getActivity().sendBroadcast(new Intent(EventEditProduct.class.getSimpleName()).putExtra("receiverData", new EventEditProduct("编辑价格", true, false)));
                        break;
                    case "批量删除商品":
                        compileView(true, "批量删除商品");
                        getActivity().sendBroadcast(new Intent(EventEditProduct.class.getSimpleName()).putExtra("receiverData", new EventEditProduct("批量删除商品", true, false)));
                        break;
                    case "商品下架":
                        compileView(true, "商品下架");
                        getActivity().sendBroadcast(new Intent(EventEditProduct.class.getSimpleName()).putExtra("receiverData", new EventEditProduct("商品下架", true, false)));
                        break;
                    case "添加无码商品":
                        ProductAddAty.startActivity(getActivity(), EventProductRefresh.START_STORE_ADD);
                        break;
                    case "已下架商品":
                        ProductDownAty.startActivity(getActivity(), EventProductRefresh.START_STORE_LOOK, UserHelper.getLoginID());
                        break;
                    case "分类管理":
                        ProductTypeEditAty.startActivity(getActivity(), EventProductRefresh.START_STORE_TYPE, false);
                        break;
                    default:
                        break;
                }
            }
        });

        // Sets display order only; the switch above does not depend on it.
        List<ProductMenuBody> productMenuBodies = new ArrayList<>();
        productMenuBodies.add(new ProductMenuBody("排序"));
        productMenuBodies.add(new ProductMenuBody("商品下架"));
        productMenuBodies.add(new ProductMenuBody("编辑价格"));
        productMenuBodies.add(new ProductMenuBody("批量删除商品"));
        productMenuBodies.add(new ProductMenuBody("已下架商品"));
        productMenuBodies.add(new ProductMenuBody("分类管理"));
        productMenuBodies.add(new ProductMenuBody("添加无码商品"));
        this.productMenuAdapter.setItems(productMenuBodies);
    }

    /**
     * 初始化商品分类管理列表
     */
    private void initProductTypeRecyclerView() {
        this.recycler_type.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Change animations are turned off so rows redrawn by notifyItemChanged or
        // notifyDataSetChanged update in place without the default cross-fade. The cast relies on
        // the list keeping its default animator, which is a SimpleItemAnimator.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) this.recycler_type.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        this.productTypeAdapter = new ProductTypeAdapter(this);
        this.productTypeAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<ProductTypeBody>() {
            @Override
            public void onItemClick(View view, List<ProductTypeBody> list, int position) {
                // The name is stored, not just the index, because each reload rebuilds the list
                // and reselects the category by this name.
                mSelectProductTypeName = productTypeAdapter.getItem(position).getGoodsClassifyName();
                updateView(position);
            }
        });
        this.recycler_type.setAdapter(productTypeAdapter);
        this.recycler_type.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Running scroll offset of the category list. For example, scrolling 200 down and
                // then 50 up leaves 150. selectPosition adds it to a touch offset.
                mTypeRecyclerScrollY += dy;
            }
        });
        // Posted so the width is read after layout; before layout getWidth() returns 0.
        this.lv_recyclerGroup.post(new Runnable() {
            @Override
            public void run() {
                mTypeRecyclerWidth = recycler_type.getWidth();
            }
        });
        initProductEditRecyclerView();
    }

    /**
     * 初始化商品编辑列表
     */
    private void initProductEditRecyclerView() {
        productManager = new LinearLayoutManager(getActivity());
        this.recycler_product.setLayoutManager(productManager);
        this.productEditAdapter = new ProductEditAdapter(this);
        this.productEditAdapter.setStartLocation(EventProductRefresh.START_STORE_LOOK);
        this.productEditAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<ProductEditBody>() {
            @Override
            public void onItemClick(View v, List<ProductEditBody> list, int position) {
                // One listener serves several child views of a row, told apart by the clicked
                // view's id.
                switch (v.getId()) {
                    case R.id.moveView:
                        // An empty menu type means no edit mode, so tapping the row opens its
                        // details. In sort and batch-delete modes the tap toggles the row's
                        // selection instead. In the price and shelf modes it does nothing.
                        if (productEditAdapter.getMenuType().equals("")) {
                            ProductDetailsAty.startActivity(getContext(), EventProductRefresh.START_STORE_LOOK, productEditAdapter.getItem(position).getGoodsId());
                        } else if (productEditAdapter.getMenuType().equals("排序") || productEditAdapter.getMenuType().equals("批量删除商品")) {
                            // Selection is stored on the product object itself, so it survives
                            // switching categories. EventSelectType and the batch delete collect
                            // these flags later.
                            productEditAdapter.getItem(position).setSelect(!productEditAdapter.getItem(position).isSelect());
                            productEditAdapter.notifyItemChanged(position);
                        }
                        break;
                    case R.id.iv_upDown:
                        // Each product carries its category index (typePosition), so the request
                        // methods can reach it through productTypeAdapter using the displayed row
                        // index as position.
                        saveGoodsOffShelf(productEditAdapter.getItem(position).getTypePosition(), position);
                        break;
                    case R.id.iv_minus:
                        // The new price comes from DefaultUtils.getModifyPrice on the current
                        // price, with false for the minus button and true for the plus button. The
                        // row changes only after the server accepts it.
                        modifyGoodsRetailPrice(productEditAdapter.getItem(position).getTypePosition(), position, DefaultUtils.getModifyPrice(productEditAdapter.getItem(position).getRetailPrice(), false));
                        break;
                    case R.id.iv_addition:
                        modifyGoodsRetailPrice(productEditAdapter.getItem(position).getTypePosition(), position, DefaultUtils.getModifyPrice(productEditAdapter.getItem(position).getRetailPrice(), true));
                        break;
                    case R.id.tv_delete:
                        // Deletion waits for the dialog's right button; any other button sends
                        // nothing.
                        new PromptDialog()
                                .setContent("是否确认删除当前商品?")
                                .setPromptListener(new PromptDialog.PromptListener() {
                                    @Override
                                    public void onButtonListener(int buttonID) {
                                        if (buttonID == PromptDialog.BTN_RIGHT) {
                                            delGoods(productEditAdapter.getItem(position).getTypePosition(), position);
                                        }
                                    }
                                }).show(getChildFragmentManager(), PromptDialog.class.getSimpleName());
                        break;
                    default:
                        break;
                }

            }
        });
        this.recycler_product.addItemDecoration(new RecyclerItemDecoration.VerticalItemDecoration(10));
        this.recycler_product.setAdapter(this.productEditAdapter);
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) this.recycler_product.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        recycler_product.post(new Runnable() {
            @Override
            public void run() {
                // Card width is the list width minus its left padding taken twice; for example,
                // width 1080 and left padding 20 give 1040. It is posted because the width is only
                // known after layout.
                int cardViewWidth = recycler_product.getWidth() - recycler_product.getPaddingLeft() * 2;
                FrameLayout.LayoutParams moveViewParams = new FrameLayout.LayoutParams(cardViewWidth, 300);
                moveItemView.setLayoutParams(moveViewParams);
            }
        });
    }

    /**
     * 绑定商品编辑拖动事件
     */
    private void setProductItemTouchHelper(boolean isConnect) {
        // Callback and helper are built once and reused; later calls only attach or detach them.
        // The callback reports drag progress to onMoveState.
        if (productItemTouchCallback == null) {
            productItemTouchCallback = new ProductItemTouchCallback(productEditAdapter);
            /** 拖拽状态监听 */
            productItemTouchCallback.setMoveStateListener(this);
        }
        if (productItemTouchHelper == null) {
            productItemTouchHelper = new ItemTouchHelper(productItemTouchCallback);
        }
        // Attaching to null detaches the helper, so passing false turns dragging off again.
        productItemTouchHelper.attachToRecyclerView(isConnect ? recycler_product : null);
    }

    /**
     * 绑定商品分类拖动事件
     *
     * @param isConnect 是否绑定
     */
    private void setTypeItemTouchHelper(boolean isConnect) {
        // Built lazily like the product helper. compileView passes its flag here, so category rows
        // are draggable only while the sort mode is on.
        if (typeItemTouchCallback == null) {
            typeItemTouchCallback = new TypeItemTouchCallback(productTypeAdapter);
        }
        if (typeItemTouchHelper == null) {
            typeItemTouchHelper = new ItemTouchHelper(typeItemTouchCallback);
        }
        typeItemTouchHelper.attachToRecyclerView(isConnect ? recycler_type : null);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so other handlers still receive it.
        return false;
    }

    @Override
    public void onMoveState(EventProductMove eventProductMove) {
        // Item coordinates are cached only while the callback says a drag is in progress. The
        // bitmap and the event itself are taken on every call.
        if (productItemTouchCallback.isMove()) {
            mItemX = eventProductMove.getItemX();
            mItemY = eventProductMove.getItemY();
        }
        if (eventProductMove.getBitmap() != null) {
            showItemImageView.setImageBitmap(eventProductMove.getBitmap());
        }
        this.eventProductMove = eventProductMove;
    }

    private void moveViewTranslationXY(float x, float y, float dx, float dy) {
        // The status bar height is measured once and cached. A result of 0 leaves the cache unset,
        // so it is measured again on the next call.
        if (statusBarHeight == 0) {
            statusBarHeight = StatusBar.statusBarHeight(getActivity());
        }
        moveItemView.setTranslationX(x + dx);
        // Only the vertical offset has the status bar height removed. For example, y 500, dy 40
        // and a bar of 60 give 480.
        moveItemView.setTranslationY(y + dy - statusBarHeight);
        if (moveItemView.getVisibility() == View.GONE) {
            moveItemView.setVisibility(View.VISIBLE);
        }
    }

    private void typeMoveTranslationXY(float dy) {
        // Only the vertical position changes; the card becomes visible on its first move.
        moveTypeView.setTranslationY(dy);
        if (moveTypeView.getVisibility() == View.GONE) {
            moveTypeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化上一个类别、中间类别、下一个类別
     */
    private void showMoveTypeName() {
        // Fills the names before, at and after mSelectPosition, which must be a valid index. At
        // the first row the previous name is blank, and at the last row the next name is blank.
        // With a single category the first branch runs and both neighbours stay blank.
        if (mSelectPosition == 0) {
            tv_showLastType.setText("");
            if (mSelectPosition + 1 < productTypeAdapter.getItems().size()) {
                tv_showNextType.setText(productTypeAdapter.getItem(mSelectPosition + 1).getGoodsClassifyName());
            } else {
                tv_showNextType.setText("");
            }
        } else if (mSelectPosition == productTypeAdapter.getItems().size() - 1) {
            tv_showNextType.setText("");
            if (mSelectPosition - 1 >= 0) {
                tv_showLastType.setText(productTypeAdapter.getItem(mSelectPosition - 1).getGoodsClassifyName());
            } else {
                tv_showNextType.setText("");
            }
        } else {
            // Middle rows have both neighbours, so both lookups are in range.
            tv_showLastType.setText(productTypeAdapter.getItem(mSelectPosition - 1).getGoodsClassifyName());
            tv_showNextType.setText(productTypeAdapter.getItem(mSelectPosition + 1).getGoodsClassifyName());
        }
        // Every branch falls through to here, so the centre name is always set.
        tv_showCenterType.setText(productTypeAdapter.getItem(mSelectPosition).getGoodsClassifyName());
    }

    /**
     * 计算当前位于哪个位置
     *
     * @param dy 滑动高度
     */
    private int selectPosition(int dy) {
        // Maps a vertical offset to a category index using bands of 160 that start at
        // swipeLayout's top. The scroll offset is added first, so the result indexes the whole
        // list rather than the visible part. Example: top 100, scroll 200 and dy 150 give 350;
        // band 1 runs from 260 to 420, so 1 is returned. Bounds are exclusive, so exactly 260
        // matches no band and -1 results, as it does past the last band.
        int yy = dy;
        yy += mTypeRecyclerScrollY;
        for (int i = 0; i < productTypeAdapter.getItems().size(); i++) {
            {
                int min = swipeLayout.getTop() + i * 160;
                int max = swipeLayout.getTop() + (i + 1) * 160;
                if (yy > min && yy < max) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 变更视图
     *
     * @param isHide   隐藏
     * @param menuType 按钮
     */
    private void compileView(boolean isHide, String menuType) {
        // Enters (isHide true) or leaves (false) an edit mode. Entering stores the mode in
        // productEditAdapter, where the row click handler and EventReceiver read it back; leaving
        // resets it to an empty string. The method returns early if the product list was not
        // created yet.
        if (productEditAdapter == null) {
            return;
        }
        String content = "";
        switch (menuType) {
            case "排序":
                if (isHide) {
                    productEditAdapter.setMenuType(menuType);
                    swipeLayout.setEnabled(false);
                    content = "当前正在操作排序功能，点击完成后才能操作其他功能。";
                } else {
                    productEditAdapter.setMenuType("");
                    swipeLayout.setEnabled(true);
                }
                productEditAdapter.notifyDataSetChanged();
                // Category dragging is bound on entering the sort mode and unbound on leaving it.
                setTypeItemTouchHelper(isHide);
                break;
            case "编辑价格":
                if (isHide) {
                    productEditAdapter.setMenuType(menuType);
                    content = "当前正在编辑价格，点击完成后才能操作其他功能。";
                } else {
                    productEditAdapter.setMenuType("");
                }
                productEditAdapter.notifyDataSetChanged();
                break;
            case "批量删除商品":
                if (isHide) {
                    productEditAdapter.setMenuType(menuType);
                    swipeLayout.setEnabled(false);
                    content = "当前正在操作批量删除商品，点击完成后才能操作其他功能。";
                } else {
                    productEditAdapter.setMenuType("");
                    swipeLayout.setEnabled(true);
                }
                productEditAdapter.notifyDataSetChanged();
                break;

            case "商品下架": {
                if (isHide) {
                    productEditAdapter.setMenuType(menuType);
                    productEditAdapter.notifyDataSetChanged();
                    content = "当前正在操作上下架，点击完成后才能操作其他功能。";
                } else {
                    productEditAdapter.setMenuType("");
                    // Leaving the shelf mode reloads all categories. This refreshes the on-sale
                    // count in tv_productNumber, which saveGoodsOffShelf does not update.
                    storeProductApi.allGoodsClassify(UserHelper.getLoginID(), this);
                }
                productEditAdapter.notifyDataSetChanged();
            }
            break;
            default:
                break;
        }
        // For any menu type, including one matching no case above, entering hides the menu and
        // shows the tip (empty if no case matched); leaving restores the menu.
        if (isHide) {
            tv_productTips.setText(content);
            tv_productTips.setVisibility(View.VISIBLE);
            recycler_menu.setVisibility(View.INVISIBLE);
        } else {
            tv_productTips.setVisibility(View.GONE);
            recycler_menu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新显示
     *
     * @param position 更改的下标
     */
    private void updateView(int position) {
        // Keeps the displayed category index so request callbacks can tell whether the product
        // they changed is on screen.
        mSelectProductTypePosition = position;
        for (int i = 0; i < productTypeAdapter.getItems().size(); i++) {
            // Exactly one category is flagged selected. position must be within the category list.
            productTypeAdapter.getItem(i).setSelect(i == position);
        }
        tv_productType.setText(productTypeAdapter.getItem(position).getGoodsClassifyName());
        // The product list gets the category's own goods list, including its trailing null entry.
        productEditAdapter.setItems(productTypeAdapter.getItem(position).getGoods());
        productTypeAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.iv_search)
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                // Opens the search screen with the same start location as the detail screen.
                ProductSearchAty.startActivity(getActivity(), EventProductRefresh.START_STORE_LOOK);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        // The first load uses the same request as pull-to-refresh.
        storeProductApi.allGoodsClassify(UserHelper.getLoginID(), this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        // This listener serves allGoodsClassify, changeRank and the batch delete sent from
        // EventReceiver, told apart by a substring of the request URL. Single-product requests use
        // their own listeners and never reach here.
        dismissExceptionDialog();
        swipeLayout.setRefreshing(false);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        // When the server reports failure, only its message is shown and the current lists are
        // kept.
        if (body.isSuccessful()) {
            if (response.url().contains("allGoodsClassify")) {
                List<ProductTypeBody> productTypeBodies = JsonParser.parseJSONArray(ProductTypeBody.class, body.getData());
                // An empty or missing category list leaves both adapters as they were.
                if (productTypeBodies != null && productTypeBodies.size() > 0) {
                    // 记录新查询后类别的下标
                    int newTypePosition = 0;
                    int count = 0;
                    // The previously selected category is found by name; with no match the index
                    // stays 0. With duplicate names the last match wins because the loop does not
                    // stop: names [A, B, A] with A selected give 2.
                    for (int j = 0; j < productTypeBodies.size(); j++) {
                        if (productTypeBodies.get(j).getGoodsClassifyName().equals(mSelectProductTypeName)) {
                            newTypePosition = j;
                        }
                        // 占位置的
                        productTypeBodies.get(j).getGoods().add(null);
                        // Once the null entry is appended, loops over a goods list must skip
                        // nulls, as this one does. Each real product records its category index j.
                        // Products with status "Y" are counted across all categories.
                        for (int k = 0; k < productTypeBodies.get(j).getGoods().size(); k++) {
                            // 添加分类下标
                            if (productTypeBodies.get(j).getGoods().get(k) != null) {
                                productTypeBodies.get(j).getGoods().get(k).setTypePosition(j);
                                if (productTypeBodies.get(j).getGoods().get(k).getStatus().equals("Y")) {
                                    count++;
                                }
                            }
                        }
                    }
                    // For example, 5 categories with 12 products at status "Y" put 5 and 12 into
                    // this summary text.
                    tv_productNumber.setText("共有" + "\t\t" + productTypeBodies.size() + "\t\t类商品，售卖中有" + "\t\t" + count + "\t\t个");
                    productTypeAdapter.setItems(productTypeBodies);
                    // The category items must be set before updateView, since it looks the new
                    // index up in productTypeAdapter.
                    updateView(newTypePosition);
                }
            } else if (response.url().contains("changeRank")) {
                // The sort save and the batch delete both end with a full reload, which reselects
                // the category by mSelectProductTypeName.
                storeProductApi.allGoodsClassify(UserHelper.getLoginID(), this);
                showToast("保存成功");
            } else if (response.url().contains("delGoods")) {
                storeProductApi.allGoodsClassify(UserHelper.getLoginID(), this);
                showToast("删除成功");
            }
        } else {
            showToast(body.getMsg());
        }
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        // A failed request only stops the refresh spinner; the lists stay unchanged.
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A single unregister call removes the receiver from all four filters it was registered
        // with.
        getActivity().unregisterReceiver(eventReceiver);
    }

    /**
     * 保存变更排序
     */
    private void saveChangRank() {
        // Sends the full order: one entry per category in the adapter's current order, each with
        // that category's product IDs in list order and the null entry skipped. Nothing is sent
        // when there are no categories. The reply goes to onHttpSucceed's changeRank branch, which
        // reloads.
        if (productTypeAdapter != null && productTypeAdapter.getItems().size() > 0) {
            showLoadingDialog(LoadingMode.DIALOG);
            List<SubmitChangeRankBody> submitChangeRankBodies = new ArrayList<>();
            for (ProductTypeBody productTypeBody : productTypeAdapter.getItems()) {
                SubmitChangeRankBody submitChangeRankBody = new SubmitChangeRankBody();
                submitChangeRankBody.setClassifyIds(productTypeBody.getClassifyGoodsId());
                List<String> ids = new ArrayList<>();
                for (ProductEditBody body : productTypeBody.getGoods()) {
                    if (body != null) {
                        ids.add(body.getGoodsId());
                    }
                }
                submitChangeRankBody.setIds(ids);
                submitChangeRankBodies.add(submitChangeRankBody);
            }
            storeProductApi.changeRank(DefaultUtils.fromString(submitChangeRankBodies), this);
        }

    }

    /**
     * 上下架
     */
    private void saveGoodsOffShelf(int productTypePosition, int position) {
        // Toggles one product's shelf state. The product is read from the category data by
        // productTypePosition and position, both when sending and again in the reply, so both
        // indexes must still point to the same product when the reply arrives.
        if (productEditAdapter != null) {
            showLoadingDialog(LoadingMode.DIALOG);
            SubmitOffShelfBody offShelfBody = new SubmitOffShelfBody();
            List<String> ids = new ArrayList<>();
            ids.add(productTypeAdapter.getItem(productTypePosition).getGoods().get(position).getGoodsId());
            offShelfBody.setIds(ids);
            // Its own listener patches the one row instead of reloading everything.
            storeProductApi.goodsOffShelf(DefaultUtils.fromString(offShelfBody), new OnHttpListener() {
                @Override
                public void onHttpSucceed(HttpResponse response) {
                    dismissLoadingDialog();
                    Body body = JsonParser.parseJSONObject(Body.class, response.body());
                    if (body.isSuccessful()) {
                        /** 操作成功后下架、上架 */
                        showToast(productTypeAdapter.getItem(productTypePosition).getGoods().get(position).getStatus().equals("Y") ? "下架成功" : "上架成功");
                        // The toast above reads the status before this flip: "Y" shows the
                        // off-shelf message and becomes "N", while any other value shows the
                        // on-shelf message and becomes "Y".
                        productTypeAdapter.getItem(productTypePosition).getGoods()
                                .get(position).setStatus(
                                productTypeAdapter.getItem(productTypePosition).getGoods()
                                        .get(position).getStatus().equals("Y") ? "N" : "Y"
                        );
                        // The row is redrawn only if its category is on screen; otherwise the new
                        // status waits in the data until that category is shown.
                        if (mSelectProductTypePosition == productTypePosition) {
                            productEditAdapter.notifyItemChanged(position);
                        }
                    } else {
                        showToast(body.getMsg());
                    }
                }

                @Override
                public void onHttpFailure(HttpResponse response) {
                    dismissLoadingDialog();
                }
            });
        }
    }

    /**
     * 删除商品
     */
    private void delGoods(int productTypePosition, int position) {
        // Deletes one product. On success the row is removed through productEditAdapter when its
        // category is shown, otherwise straight from that category's goods list. The server
        // message is shown in every reply.
        if (productEditAdapter != null) {
            showLoadingDialog(LoadingMode.DIALOG);
            SubmitDeleteGoodsBody deleteGoodsBody = new SubmitDeleteGoodsBody();
            List<String> ids = new ArrayList<>();
            ids.add(productTypeAdapter.getItem(productTypePosition).getGoods().get(position).getGoodsId());
            deleteGoodsBody.setGoodsIds(ids);
            storeProductApi.delGoods(DefaultUtils.fromString(deleteGoodsBody), new OnHttpListener() {
                @Override
                public void onHttpSucceed(HttpResponse response) {
                    dismissLoadingDialog();
                    Body body = JsonParser.parseJSONObject(Body.class, response.body());
                    if (body.isSuccessful()) {
                        if (productTypePosition == mSelectProductTypePosition) {
                            productEditAdapter.removeItem(position);
                        } else {
                            productTypeAdapter.getItem(productTypePosition).getGoods().remove(position);
                        }
                    }
                    showToast(body.getMsg());
                }

                @Override
                public void onHttpFailure(HttpResponse response) {
                    dismissLoadingDialog();
                }
            });
        }
    }

    /**
     * 编辑商品零售价
     */
    private void modifyGoodsRetailPrice(int productTypePosition, int position, String price) {
        // Sends the new price for one product. Only after success is it stored in the category
        // data, and the row is redrawn if it is on screen. The price comes from the plus/minus
        // buttons or from an EventProductPrice broadcast.
        if (productEditAdapter != null) {
            showLoadingDialog(LoadingMode.DIALOG);
            storeProductApi.modifyGoodsRetailPrice(
                    productTypeAdapter.getItem(productTypePosition).getGoods().get(position).getGoodsId(),
                    price,
                    new OnHttpListener() {
                        @Override
                        public void onHttpSucceed(HttpResponse response) {
                            dismissLoadingDialog();
                            Body body = JsonParser.parseJSONObject(Body.class, response.body());
                            if (body.isSuccessful()) {
                                productTypeAdapter.getItem(productTypePosition).getGoods().get(position).setRetailPrice(price);
                                if (productTypePosition == mSelectProductTypePosition) {
                                    productEditAdapter.notifyItemChanged(position);
                                }
                            } else {
                                showToast(body.getMsg());
                            }
                        }

                        @Override
                        public void onHttpFailure(HttpResponse response) {
                            dismissLoadingDialog();
                        }
                    });
        }
    }

    /**
     * 广播接收器
     */
    private class EventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every branch reads its event from the "receiverData" extra, the key the senders in
            // this file also use.
            if (intent.getAction().equals(EventProductPrice.class.getSimpleName())) {
                /** 编辑价格 */
                EventProductPrice eventProductPrice = intent.getParcelableExtra("receiverData");
                // Price edits arrive with both indexes already set, so they go through the same
                // request path as the row buttons.
                modifyGoodsRetailPrice(eventProductPrice.getProductTypePosition(), eventProductPrice.getPosition(), eventProductPrice.getPrice());
            } else if (intent.getAction().equals(EventProductRefresh.class.getSimpleName())) {
                /** 刷新 */
                EventProductRefresh eventProductRefresh = intent.getParcelableExtra("receiverData");
                // Only these four start locations trigger a reload; any other value is ignored.
                if (eventProductRefresh.getStartLocation() == EventProductRefresh.START_STORE_TYPE ||
                        eventProductRefresh.getStartLocation() == EventProductRefresh.START_STORE_ADD ||
                        eventProductRefresh.getStartLocation() == EventProductRefresh.START_STORE_SCAN ||
                        eventProductRefresh.getStartLocation() == EventProductRefresh.START_STORE_LOOK) {
                    // The event's category name becomes the selection that the reload restores.
                    mSelectProductTypeName = eventProductRefresh.getTypeName();
                    /** 重新查询类别分类 */
                    storeProductApi.allGoodsClassify(UserHelper.getLoginID(), ProductFgt.this);
                }
            } else if (intent.getAction().equals(EventEditProduct.class.getSimpleName())) {
                EventEditProduct eventEditProduct = intent.getParcelableExtra("receiverData");
                // Only save events end a mode. What is saved depends on the mode still held by
                // productEditAdapter; compileView clears it, so it must run after this switch.
                if (eventEditProduct.isSave()) {
                    switch (productEditAdapter.getMenuType()) {
                        case "批量删除商品":
                            // With isDelete false, or when the dialog is declined, selection flags
                            // are cleared through productTypeAdapter.clearSelect and nothing is
                            // sent.
                            if (eventEditProduct.isDelete()) {
                                new PromptDialog()
                                        .setContent("是否确认删除当前选中商品?")
                                        .setPromptListener(new PromptDialog.PromptListener() {
                                            @Override
                                            public void onButtonListener(int buttonID) {
                                                if (buttonID == PromptDialog.BTN_RIGHT) {
                                                    SubmitDeleteGoodsBody deleteGoodsBody = new SubmitDeleteGoodsBody();
                                                    List<String> ids = new ArrayList<>();

                                                    // Selected IDs from every category are gathered and
                                                    // unticked before the delete request is sent.
                                                    for (ProductTypeBody productTypeBody : productTypeAdapter.getItems()) {
                                                        for (ProductEditBody body : productTypeBody.getGoods()) {
                                                            if (body != null && body.isSelect()) {
                                                                ids.add(body.getGoodsId());
                                                                body.setSelect(false);
                                                            }
                                                        }
                                                    }
                                                    deleteGoodsBody.setGoodsIds(ids);
                                                    // Passing the fragment as listener routes the reply
                                                    // to onHttpSucceed's delGoods branch, which reloads
                                                    // all categories.
                                                    storeProductApi.delGoods(DefaultUtils.fromString(deleteGoodsBody), ProductFgt.this);
                                                } else {
                                                    productTypeAdapter.clearSelect();
                                                }
                                            }
                                        }).show(getChildFragmentManager(), PromptDialog.class.getSimpleName());
                            } else {
                                productTypeAdapter.clearSelect();
                            }
                            break;
                        case "排序":
                            // The sort mode sends the whole order; its reply reloads the lists.
                            saveChangRank();
                            break;
                        default:
                            break;
                    }

                    // Leaves the mode using the type read before compileView clears it; for the
                    // shelf mode this also triggers the reload.
                    compileView(false, productEditAdapter.getMenuType());
                }
            } else if (intent.getAction().equals(EventSelectType.class.getSimpleName())) {
                EventSelectType eventSelectType = intent.getParcelableExtra("receiverData");
                mSelectProductTypeName = eventSelectType.getClassifyName();
                // Moves every ticked product into the category named by the event. Categories are
                // rebuilt as new objects that copy only ID, name and selection flag. Unticked
                // products keep their order, and ticked ones are collected and unticked. Only
                // local lists change; no request is sent.
                List<ProductEditBody> productEditBodies = new ArrayList<>();
                List<ProductTypeBody> productTypeAdapterItems = new ArrayList<>();
                // 记录新查询后类别的下标
                int newTypePosition = 0;
                ProductTypeBody largeCategory;
                // 添加到顶部的数据
                for (int j = 0; j < productTypeAdapter.getItems().size(); j++) {
                    ProductTypeBody item = productTypeAdapter.getItem(j);
                    largeCategory = new ProductTypeBody();
                    // 分类 ID
                    largeCategory.setClassifyGoodsId(item.getClassifyGoodsId());
                    // 分类名称
                    largeCategory.setGoodsClassifyName(item.getGoodsClassifyName());
                    // 分类是否已经选中
                    largeCategory.setSelect(item.getGoodsClassifyName().equals(mSelectProductTypeName));
                    if (item.getGoodsClassifyName().equals(mSelectProductTypeName)) {
                        // Without a matching name the target stays category 0.
                        newTypePosition = j;
                    }
                    List<ProductEditBody> temp = new ArrayList<>();
                    for (int k = 0; k < item.getGoods().size(); k++) {
                        ProductEditBody productEditBody = item.getGoods().get(k);

                        if (productEditBody != null) {
                            if (productEditBody.isSelect()) {
                                productEditBody.setSelect(false);
                                productEditBodies.add(productEditBody);
                            } else {
                                temp.add(productEditBody);
                            }
                        }
                    }
                    // The null entry is appended after filtering, so each rebuilt list ends with
                    // exactly one null, the same shape a reload produces.
                    temp.add(null);
                    largeCategory.setGoods(temp);
                    productTypeAdapterItems.add(largeCategory);
                }
                // Products ticked in any category are moved to the front of the chosen category,
                // ahead of its unticked products and before the trailing null placeholder, and
                // take its position.
                for (ProductEditBody productEditBody : productEditBodies) {
                    productEditBody.setTypePosition(newTypePosition);
                }
                // Example: A holds [p1 ticked, p2, null] and B holds [p3, null]. Choosing B gives
                // A [p2, null] and B [p1, p3, null], and p1's typePosition becomes 1.
                productTypeAdapterItems.get(newTypePosition).getGoods().addAll(0, productEditBodies);
                productTypeAdapter.setItems(productTypeAdapterItems);
                // The chosen category is shown; the product list shows the same list object that
                // the category holds, so changes made through productEditAdapter also show up in
                // the category data.
                updateView(newTypePosition);
                showToast("操作成功");
            }
        }
    }

}
