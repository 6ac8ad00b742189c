/*
 * Runs a store's on-sale product screen: a grid of operation menus, a category column, and the
 * goods list of the selected category, all filled from the allGoodsClassify response. Menu taps
 * call compileView to switch the goods adapter into sort, shelf, price or batch-delete mode, and
 * lv_editSuccess switches back, saving or clearing as the mode requires. In sort mode, onMoveState
 * and onTouch together drag a floating copy of a goods row; dropping it over the category column
 * moves it to the head of the hovered category. Single-item price, shelf and delete calls update
 * local data in their own listeners, while batch deletes, rank saves and broadcasts from the
 * launched screens lead to a full reload.
 */
package com.raldelor.store.sale;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.raldelor.store.api.SalesProductApi;
import com.raldelor.store.app.BaseAty;
import com.raldelor.store.body.Body;
import com.raldelor.store.body.ProductEditBody;
import com.raldelor.store.body.ProductMenuBody;
import com.raldelor.store.body.ProductTypeBody;
import com.raldelor.store.body.SubmitChangeRankBody;
import com.raldelor.store.body.SubmitDeleteGoodsBody;
import com.raldelor.store.body.SubmitOffShelfBody;
import com.raldelor.store.event.EventProductMove;
import com.raldelor.store.event.EventProductPrice;
import com.raldelor.store.event.EventProductRefresh;
import com.raldelor.store.event.EventSelectType;
import com.raldelor.store.product.ProductAddAty;
import com.raldelor.store.product.ProductDetailsAty;
import com.raldelor.store.product.ProductSearchAty;
import com.raldelor.store.product.ProductTypeEditAty;
import com.raldelor.store.scan.ScanAty;
import com.raldelor.store.utils.DefaultUtils;
import com.raldelor.store.utils.UserHelper;
import com.raldelor.store.widget.ProductItemTouchCallback;
import com.raldelor.store.widget.PromptDialog;
import com.raldelor.store.widget.RecyclerItemDecoration;
import com.raldelor.store.widget.TypeItemTouchCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Is also the touch listener for the goods list and the move-state listener for
 * ProductItemTouchCallback, so drag data and raw touch coordinates meet in this class.
 */
public class ProductAty extends BaseAty implements View.OnTouchListener, ProductItemTouchCallback.OnMoveStateListener {

    @ViewInject(R.id.recycler_menu) private RecyclerView recycler_menu;
    @ViewInject(R.id.recycler_type) private RecyclerView recycler_type;
    @ViewInject(R.id.recycler_product) private RecyclerView recycler_product;
    @ViewInject(R.id.moveItemView) private CardView moveItemView;
    @ViewInject(R.id.moveTypeView) private CardView moveTypeView;
    @ViewInject(R.id.showItemImageView) private ImageView showItemImageView;
    @ViewInject(R.id.lv_editSuccess) private LinearLayout lv_editSuccess;
    @ViewInject(R.id.tv_productTips) private TextView tv_productTips;
    @ViewInject(R.id.tv_showCenterType) private TextView tv_showCenterType;
    @ViewInject(R.id.tv_showLastType) private TextView tv_showLastType;
    @ViewInject(R.id.tv_showNextType) private TextView tv_showNextType;
    @ViewInject(R.id.tv_selectProductType) private TextView tv_selectProductType;
    @ViewInject(R.id.menuGroup) private RelativeLayout menuGroup;
    @ViewInject(R.id.tv_productNumber) private TextView tv_productNumber;
    @ViewInject(R.id.tv_productType) private TextView tv_productType;
    @ViewInject(R.id.swipeLayout) private SwipeRefreshLayout swipeLayout;
    @ViewInject(R.id.lv_deleteProduct) private LinearLayout lv_deleteProduct;
    @ViewInject(R.id.viewCenterLine) private View viewCenterLine;

    @ViewInject(R.id.lv_recyclerGroup) private LinearLayout lv_recyclerGroup;
    @ViewInject(R.id.fv_placeHolder) private FrameLayout fv_placeHolder;
    @ViewInject(R.id.lv_productEditGroup) private LinearLayout lv_productEditGroup;

    @ViewInject(R.id.tv_back) private TextView tv_back;

    /**
     * A single receiver object handles all three broadcast actions, so onDestroy unregisters it
     * once.
     */
    private EventReceiver eventReceiver;

    private LinearLayoutManager productManager;
    private ProductMenuAdapter productMenuAdapter;
    private ProductTypeAdapter productTypeAdapter;
    private ProductEditAdapter productEditAdapter;
    private ProductItemTouchCallback productItemTouchCallback;
    private ItemTouchHelper productItemTouchHelper;
    private TypeItemTouchCallback typeItemTouchCallback;
    private ItemTouchHelper typeItemTouchHelper;
    private EventProductMove eventProductMove;

    private SalesProductApi salesProductApi;

    /**
     * Cached status bar height in pixels; 0 means not fetched yet, and moveViewTranslationXY
     * fetches it on first use.
     */
    private int statusBarHeight = 0;
    /**
     * Category row hovered during a cross-category drag; -1 means none. It is reset to -1 at the
     * end of every drag that had started moving.
     */
    private int mSelectPosition = -1;
    /**
     * Category name used after a reload to pick which category is shown again; when no name
     * matches, the first category is shown.
     */
    private String mSelectProductTypeName = "";
    /**
     * Index of the category whose goods are in the goods list; the asynchronous listeners compare
     * against it before refreshing rows.
     */
    private int mSelectProductTypePosition;

    /**
     * 触摸的时候ITEM X点
     */
    private int mItemX;
    /**
     * 触摸的时候ITEM Y点
     */
    private int mItemY;
    /**
     * 分类列表滚动距离
     */
    private int mTypeRecyclerScrollY;
    /**
     * 分类布局总宽度
     */
    private int mTypeRecyclerWidth;
    /**
     * 触摸时X轴坐标点
     */
    public static float mMoveStartX;
    /**
     * 触摸时Y轴坐标点
     */
    public static float mMoveStartY;
    /**
     * 门店ID
     */
    private String mStoreID;

    /**
     * Reads the store ID and name from the launching intent, builds the three lists, registers the
     * broadcast receiver, and wires pull-to-refresh to a full reload.
     */
    @Override
    protected void onPrepare() {
        super.onPrepare();
        mStoreID = getIntent().getStringExtra("storeID");

        tv_back.setText(getIntent().getStringExtra("storeName"));
        setStatusBarColor(R.color.colorSwipeBlue);
        getNavigationBar().setVisibility(View.GONE);
        salesProductApi = new SalesProductApi();
        initProductMenuRecyclerView();
        initProductTypeRecyclerView();
        // The receiver is registered as not exported, so only broadcasts from inside this app
        // reach it; the same object is registered for each of the three action names.
        ContextCompat.registerReceiver(this, eventReceiver = new EventReceiver(), new IntentFilter(EventProductPrice.class.getSimpleName()), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, eventReceiver, new IntentFilter(EventProductRefresh.class.getSimpleName()), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, eventReceiver, new IntentFilter(EventSelectType.class.getSimpleName()), ContextCompat.RECEIVER_NOT_EXPORTED);
        // Pull-to-refresh reloads every category with its goods; onHttpSucceed and onHttpFailure
        // both stop the spinner.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                salesProductApi.allGoodsClassify(mStoreID, ProductAty.this);
            }
        });
    }

    /**
     * 商品操作菜单
     */
    private void initProductMenuRecyclerView() {
        // A wrapping flexbox lays the menu buttons out in rows of whatever width fits.
        FlexboxLayoutManager manager = new FlexboxLayoutManager(this);
        /*设置是否换行*/
        manager.setFlexWrap(FlexWrap.WRAP);
        /*设置主轴排列方式*/
        manager.setFlexDirection(FlexDirection.ROW);
        /*设置子轴的对齐方式*/
        manager.setAlignItems(AlignItems.STRETCH);
        recycler_menu.setLayoutManager(manager);
        recycler_menu.setAdapter(productMenuAdapter = new ProductMenuAdapter(this));
        productMenuAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<ProductMenuBody>() {
            @Override
            public void onItemClick(View view, List<ProductMenuBody> data, int position) {
                // Dispatches on the menu title text, so these strings must match the ones added to
                // dataList below exactly; the first four enter an edit mode on this screen and the
                // rest open other screens.
                switch (productMenuAdapter.getItem(position).getMenuTitle()) {
                    case "排序":
                        compileView(true, "排序");
                        break;
                    case "商品下架":
                        compileView(true, "商品下架");
                        break;
                    case "编辑价格":
                        compileView(true, "编辑价格");
                        break;
                    case "批量删除商品":
                        compileView(true, "批量删除商品");
                        break;
                    case "已下架商品":
                        // The start locations passed here also come back in refresh broadcasts,
                        // which the receiver checks.
                        ProductDownAty.startActivity(ProductAty.this, EventProductRefresh.START_SALES_LOOK, mStoreID);
                        break;
                    case "分类管理":
                        ProductTypeEditAty.startActivity(ProductAty.this, EventProductRefresh.START_SALES_TYPE, mStoreID, false);
                        break;
                    case "添加无码商品":
                        ProductAddAty.salesStartActivity(ProductAty.this, EventProductRefresh.START_SALES_ADD, mStoreID);
                        break;
                }
            }
        });

        // The menu is a fixed list built locally, not loaded from the server.
        List<ProductMenuBody> dataList = new ArrayList<>();
        dataList.add(new ProductMenuBody("排序"));
        dataList.add(new ProductMenuBody("商品下架"));
        dataList.add(new ProductMenuBody("编辑价格"));
        dataList.add(new ProductMenuBody("批量删除商品"));
        dataList.add(new ProductMenuBody("已下架商品"));
        dataList.add(new ProductMenuBody("分类管理"));
        dataList.add(new ProductMenuBody("添加无码商品"));
        productMenuAdapter.setItems(dataList);
    }

    /**
     * 分类目录
     */
    private void initProductTypeRecyclerView() {
        recycler_type.setLayoutManager(new LinearLayoutManager(this));
        /*禁用动画刷新*/
        ((SimpleItemAnimator) recycler_type.getItemAnimator()).setSupportsChangeAnimations(false);
        recycler_type.setAdapter(productTypeAdapter = new ProductTypeAdapter(this));
        productTypeAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<ProductTypeBody>() {
            @Override
            public void onItemClick(View view, List<ProductTypeBody> data, int position) {
                // Remembers the tapped name so that a later reload reopens the same category.
                mSelectProductTypeName = productTypeAdapter.getItem(position).getGoodsClassifyName();
                updateView(position);
            }
        });
        recycler_type.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Running sum of vertical scroll; selectPosition adds it to a touch Y so rows
                // scrolled off screen map to the right index.
                mTypeRecyclerScrollY += dy;
            }
        });

        // The width is only known after layout, so it is read in a posted runnable; until then it
        // is 0 and no touch counts as inside the category column.
        lv_recyclerGroup.post(new Runnable() {
            @Override
            public void run() {
                mTypeRecyclerWidth = recycler_type.getWidth();
            }
        });
        initProductEditRecyclerView();
    }

    /**
     * 商品列表
     */
    private void initProductEditRecyclerView() {
        recycler_product.setLayoutManager(productManager = new LinearLayoutManager(this));
        productEditAdapter = new ProductEditAdapter(this);
        // Marks goods rows as opened from this screen, so the refresh broadcast from the details
        // screen carries START_SALES_LOOK back to the receiver.
        productEditAdapter.setStartLocation(EventProductRefresh.START_SALES_LOOK);
        productEditAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<ProductEditBody>() {
            @Override
            public void onItemClick(View view, List<ProductEditBody> data, int position) {
                // Rows report clicks on several child views; the view ID decides the action, and
                // each action reads the goods item's own category index from getTypePosition.
                switch (view.getId()) {
                    case R.id.iv_minus:
                        // iv_minus passes false and iv_addition passes true to
                        // DefaultUtils.getModifyPrice; the new price is stored locally only after
                        // the server accepts it.
                        modifyGoodsRetailPrice(productEditAdapter.getItem(position).getTypePosition(), position, DefaultUtils.getModifyPrice(productEditAdapter.getItem(position).getRetailPrice(), false));
                        break;
                    case R.id.iv_addition:
                        modifyGoodsRetailPrice(productEditAdapter.getItem(position).getTypePosition(), position, DefaultUtils.getModifyPrice(productEditAdapter.getItem(position).getRetailPrice(), true));
                        break;
                    case R.id.tv_delete:
                        // Deletion runs only on the dialog's right button; any other button does
                        // nothing.
                        new PromptDialog().setContent("是否确认删除当前商品?").setPromptListener(new PromptDialog.PromptListener() {
                            @Override
                            public void onButtonListener(int buttonId) {
                                if (buttonId == PromptDialog.BTN_RIGHT) {
                                    delGoods(productEditAdapter.getItem(position).getTypePosition(), position);
                                }
                            }
                        }).show(getSupportFragmentManager(), PromptDialog.class.getSimpleName());

                        break;
                    case R.id.iv_upDown:
                        saveGoodsOffShelf(productEditAdapter.getItem(position).getTypePosition(), position);
                        break;

                    case R.id.moveView:
                        // With no mode active, tapping a row opens its details; in sort or
                        // batch-delete mode it toggles the row's selection instead, and in other
                        // modes it does nothing.
                        if (productEditAdapter.getMenuType().equals("")) {
                            ProductDetailsAty.salesStartActivity(ProductAty.this, EventProductRefresh.START_SALES_LOOK, productEditAdapter.getItem(position).getGoodsId(), mStoreID);
                        } else if (productEditAdapter.getMenuType().equals("排序") || productEditAdapter.getMenuType().equals("批量删除商品")) {
                            /*排序功能、批量删除商品 */
                            productEditAdapter.getItem(position).setSelect(!productEditAdapter.getItem(position).isSelect());
                            productEditAdapter.notifyItemChanged(position);
                        }
                        break;
                }
            }
        });
        recycler_product.addItemDecoration(new RecyclerItemDecoration.VerticalItemDecoration(10));
        recycler_product.setAdapter(productEditAdapter);
        ((SimpleItemAnimator) recycler_product.getItemAnimator()).setSupportsChangeAnimations(false);
        recycler_product.post(new Runnable() {
            @Override
            public void run() {
                // Sizes the floating drag card once the list is laid out: the list width less
                // twice its left padding, and a fixed height of 300 pixels.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(recycler_product.getWidth() - recycler_product.getPaddingLeft() * 2, 300);
                moveItemView.setLayoutParams(params);
            }
        });
        // Lets onTouch see raw touch events on the goods list, which is how drag offsets and the
        // drop are tracked.
        recycler_product.setOnTouchListener(this);
    }

    /**
     * 拖拽
     *
     * @param enable enable
     */
    private void setProductItemTouchHelper(boolean enable) {
        // Callback and helper are built on the first call and reused; enable attaches the helper
        // to the goods list and false detaches it by attaching to null.
        if (productItemTouchCallback == null) {
            productItemTouchCallback = new ProductItemTouchCallback(productEditAdapter);
            productItemTouchCallback.setMoveStateListener(this);
        }
        if (productItemTouchHelper == null) {
            productItemTouchHelper = new ItemTouchHelper(productItemTouchCallback);
        }
        productItemTouchHelper.attachToRecyclerView(enable ? recycler_product : null);
    }

    /**
     * 拖拽类目
     *
     * @param enable enable
     */
    private void setTypeItemTouchHelper(boolean enable) {
        // Same lazy build as for goods; compileView calls this with the sort toggle, so categories
        // can only be dragged while sort mode is on.
        if (typeItemTouchCallback == null) {
            typeItemTouchCallback = new TypeItemTouchCallback(productTypeAdapter);
        }
        if (typeItemTouchHelper == null) {
            typeItemTouchHelper = new ItemTouchHelper(typeItemTouchCallback);
        }
        typeItemTouchHelper.attachToRecyclerView(enable ? recycler_type : null);
    }

    /**
     * @param eventProductMove eventProductMove
     */
    @Override
    public void onMoveState(EventProductMove eventProductMove) {
        // The start position of the dragged row is taken only while item moving is on; once the
        // drag has entered the category column, setMove(false) freezes mItemX and mItemY.
        if (this.productItemTouchCallback.isMove()) {
            mItemX = eventProductMove.getItemX();
            mItemY = eventProductMove.getItemY();
        }
        /*显示拖动item的截图*/
        if (eventProductMove.getBitmap() != null) {
            showItemImageView.setImageBitmap(eventProductMove.getBitmap());
        }
        this.eventProductMove = eventProductMove;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only DOWN returns true; MOVE and UP fall through to return false so the list still
        // handles them.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used so the drag offset does not depend on which row
                // received the touch.
                mMoveStartX = event.getRawX();
                mMoveStartY = event.getRawY();
                return true;

            case MotionEvent.ACTION_MOVE:
                // Acts only in sort mode while the callback reports a drag in progress; other
                // modes and plain scrolling leave MOVE untouched.
                if (eventProductMove != null && productItemTouchCallback != null && productEditAdapter.getMenuType().equals("排序") && eventProductMove.isWhetherMove()) {
                    // Offset from the DOWN point: for example, a DOWN at (600, 900) and a MOVE at
                    // (150, 700) give x = -450 and y = -200.
                    float x = event.getRawX() - mMoveStartX;
                    float y = event.getRawY() - mMoveStartY;
                    /*更新结束点位置 */
                    moveViewTranslationXY(mItemX, mItemY, x, y);
                    // The tag is true once the drag has entered the category column during this
                    // gesture; ACTION_UP sets it back to false.
                    if (moveTypeView.getTag() != null && (boolean) moveTypeView.getTag()) {
                        // The category column is taken to span from the screen's left edge to
                        // mTypeRecyclerWidth.
                        if (event.getRawX() < mTypeRecyclerWidth) {
                            // Puts the category card above the finger: its height plus 20 pixels
                            // above the dragged row's current Y.
                            typeMoveTranslationXY(mItemY + y - moveTypeView.getHeight() - 20);
                            // Hovered row is recomputed from the raw Y; updateView and the label
                            // update run only when the row changes, not on every MOVE event.
                            int selectPosition = selectPosition((int) (event.getRawY()));
                            if (selectPosition != -1 && selectPosition != mSelectPosition) {
                                mSelectPosition = selectPosition;
                                updateView(mSelectPosition);
                                showMoveTypeName();
                            }
                        } else {
                            moveTypeView.setVisibility(View.GONE);
                        }
                    } else {
                        // First entry into the category column during this drag switches from
                        // reordering within the list to choosing a category.
                        if (event.getRawX() < mTypeRecyclerWidth) {
                            fv_placeHolder.setVisibility(View.VISIBLE);
                            /*用于判断是否在区域内*/
                            moveTypeView.setTag(true);
                            // The goods list is scrolled to the top and its row-moving is switched
                            // off, so rows no longer shift under the finger while a category is
                            // picked.
                            productManager.scrollToPosition(0);
                            productItemTouchCallback.setMove(false);
                            productEditAdapter.notifyDataSetChanged();
                            /*移除当前位置数据*/

                            if (eventProductMove.getProductEditBody()!=null){
                                int typePosition = eventProductMove.getProductEditBody().getTypePosition();
                                int indexOf = productTypeAdapter.getItem(typePosition).getGoods().indexOf(eventProductMove.getProductEditBody());
                                if (indexOf != -1){
                                    productEditAdapter.removeItem(indexOf);
                                }
                            }
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                // Cleanup of the floating views runs on every UP in sort mode, even when no drag
                // took place.
                if (productEditAdapter.getMenuType().equals("排序")) {
                    moveItemView.setVisibility(View.GONE);
                    moveTypeView.setVisibility(View.GONE);
                    moveTypeView.setTag(false);
                    fv_placeHolder.setVisibility(View.GONE);
                    // The move event must show a drag in progress; a plain tap in sort mode only
                    // gets the view cleanup above.
                    if (eventProductMove != null && eventProductMove.isWhetherMove() && productItemTouchCallback != null) {
                        if (!productItemTouchCallback.isMove()) {
                            // The drop counts as a category change only when item moving was
                            // switched off by entering the category column. The item then takes
                            // the hovered category's position, or its own if none was hovered,
                            // and is inserted at its head.
                            if (eventProductMove != null && eventProductMove.getProductEditBody() != null) {
                                if (mSelectPosition == -1) {
                                    mSelectPosition = eventProductMove.getProductEditBody().getTypePosition();
                                }
                                eventProductMove.getProductEditBody().setTypePosition(mSelectPosition);
                                productTypeAdapter.getItem(mSelectPosition).getGoods().add(0, eventProductMove.getProductEditBody());
                                updateView(mSelectPosition);
                            }
                        }
                        // Resets the drag state for the next gesture: row-moving on again, card
                        // moved back to the row's start, event cleared and hovered row set back to
                        // -1.
                        eventProductMove.setWhetherMove(false);
                        productItemTouchCallback.setMove(true);
                        moveItemView.setTranslationX(eventProductMove.getItemX());
                        moveItemView.setTranslationY(eventProductMove.getItemY());

                        eventProductMove = null;
                        mSelectPosition = -1;
                    }
                    // The snapshot shown during the drag is released on each UP in sort mode.
                    DefaultUtils.recycleImageBitmap(showItemImageView);
                }
                break;
        }
        return false;
    }

    /**
     * 替换item 的位置
     *
     * @param x 点击开始的X位置
     * @param y 点击开始的Y位置
     */
    private void moveViewTranslationXY(float x, float y, float dx, float dy) {
        // Raw Y is measured from the top of the screen while the card sits below the status bar,
        // so its height is subtracted.
        if (this.statusBarHeight == 0) {
            this.statusBarHeight = StatusBar.statusBarHeight(this);
        }
        this.moveItemView.setTranslationX(x + dx);
        // For example, with a row start of (30, 500), an offset of (-450, -200) and a status bar
        // of 60, the card lands at (-420, 240).
        this.moveItemView.setTranslationY((y + dy) - this.statusBarHeight);
        /*打开显示ITEM View*/
        if (this.moveItemView.getVisibility() == View.GONE) {
            this.moveItemView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @param y 移动Y坐标点
     */
    private void typeMoveTranslationXY(float y) {
        this.moveTypeView.setTranslationY(y);
        if (this.moveTypeView.getVisibility() == View.GONE) {
            this.moveTypeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示移动的类目名称
     */
    private void showMoveTypeName() {
        // Fills the labels above and below the hovered name with its neighbours; at the first row
        // the upper label is blank, at the last row the lower label is blank.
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
            tv_showLastType.setText(productTypeAdapter.getItem(mSelectPosition - 1).getGoodsClassifyName());
            tv_showNextType.setText(productTypeAdapter.getItem(mSelectPosition + 1).getGoodsClassifyName());
        }
        tv_showCenterType.setText(productTypeAdapter.getItem(mSelectPosition).getGoodsClassifyName());
    }

    /**
     * @param y 触摸点Y坐标点
     * @return 类目position
     */
    private int selectPosition(int y) {
        // Maps a raw Y to a category index assuming each row is exactly 160 pixels tall, counted
        // from the top of the swipe layout.
        int rowHeight = 160;
        // For example, with swipeLayout top 200, scroll 0 and y 450, row 1 spans 360 to 520 and 1
        // is returned.
        y = y + mTypeRecyclerScrollY;
        for (int i = 0; i < productTypeAdapter.getItems().size(); i++) {
            int startY = swipeLayout.getTop() + (i * rowHeight);
            int endY = swipeLayout.getTop() + (i + 1) * rowHeight;
            // Both bounds are exclusive, so a Y exactly on a row boundary, such as 360 above,
            // matches no row and gives -1.
            if (y > startY && y < endY) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @param toggle    开启
     * @param menuTitle 商品操作菜单
     */
    private void compileView(boolean toggle, String menuTitle) {
        // Does nothing if called before the goods adapter exists.
        if (this.productEditAdapter == null) {
            return;
        }
        // Only the toggle-on branches set a tip; the text is shown only when toggle is true.
        String tips = "";
        switch (menuTitle) {
            case "排序":
                if (toggle) {
                    this.productEditAdapter.setMenuType(menuTitle);
                    this.swipeLayout.setEnabled(false);
                    tips = "当前正在操作排序功能，完成后请点击完成...";
                } else {
                    this.productEditAdapter.setMenuType("");
                    this.swipeLayout.setEnabled(true);
                }
                this.productEditAdapter.notifyDataSetChanged();
                // Category dragging follows sort mode: it is attached when the mode turns on and
                // detached when it turns off.
                setTypeItemTouchHelper(toggle);
                // These two views are made visible here in both directions, but the toggle-off
                // branch below hides them again, so they stay visible only while sort mode is on.
                this.tv_selectProductType.setVisibility(View.VISIBLE);
                this.viewCenterLine.setVisibility(View.VISIBLE);
                break;
            case "商品下架":
                if (toggle) {
                    this.productEditAdapter.setMenuType("商品下架");
                    this.productEditAdapter.notifyDataSetChanged();
                    tips = "当前正在操作上下架，完成后请点击完成...";
                } else {
                    this.productEditAdapter.setMenuType("");
                    // Leaving shelf mode reloads everything from the server, since each shelf
                    // change was only applied locally while the mode was on.
                    this.salesProductApi.allGoodsClassify(mStoreID, ProductAty.this);
                }
                this.productEditAdapter.notifyDataSetChanged();
                break;
            case "编辑价格":
                if (toggle) {
                    this.productEditAdapter.setMenuType("编辑价格");
                    tips = "当前正在编辑价格，完成后请点击完成...";
                } else {
                    this.productEditAdapter.setMenuType("");
                }
                this.productEditAdapter.notifyDataSetChanged();
                break;
            case "批量删除商品":
                if (toggle) {
                    this.lv_deleteProduct.setVisibility(View.VISIBLE);
                    this.viewCenterLine.setVisibility(View.VISIBLE);
                    this.productEditAdapter.setMenuType("批量删除商品");
                    this.swipeLayout.setEnabled(false);
                    tips = "当前正在操作批量删除商品，点击完成后才能操作其他功能。";
                } else {
                    this.productEditAdapter.setMenuType("");
                    this.swipeLayout.setEnabled(true);
                }
                this.productEditAdapter.notifyDataSetChanged();
                break;
            default:
        }
        // Entering any mode hides the menu grid and shows the tip and the finish bar; an unknown
        // title still does this, with an empty tip.
        if (toggle) {
            this.tv_productTips.setText(tips);
            this.tv_productTips.setVisibility(View.VISIBLE);
            this.recycler_menu.setVisibility(View.INVISIBLE);
            this.menuGroup.setVisibility(View.GONE);
            this.lv_productEditGroup.setVisibility(View.VISIBLE);
        } else {
            this.swipeLayout.setEnabled(true);
            this.tv_productTips.setVisibility(View.GONE);
            this.recycler_menu.setVisibility(View.VISIBLE);
            this.tv_selectProductType.setVisibility(View.GONE);
            this.menuGroup.setVisibility(View.VISIBLE);
            this.lv_deleteProduct.setVisibility(View.GONE);
            this.viewCenterLine.setVisibility(View.GONE);
            this.lv_productEditGroup.setVisibility(View.GONE);
        }
    }

    /**
     * 改变item状态
     *
     * @param position 改变位置
     */
    private void updateView(int position) {
        this.mSelectProductTypePosition = position;
        // Marks exactly one category as selected; a position outside the list fails at getItem
        // below.
        for (int i = 0; i < this.productTypeAdapter.getItems().size(); i++) {
            this.productTypeAdapter.getItem(i).setSelect(i == position);
        }
        /*当前选择名称*/
        this.tv_productType.setText(productTypeAdapter.getItem(position).getGoodsClassifyName());
        // The goods list shows the category's own goods list, including the null entry added after
        // loading.
        this.productEditAdapter.setItems(this.productTypeAdapter.getItem(position).getGoods());
        this.productTypeAdapter.notifyDataSetChanged();
    }


    /**
     * One handler for the header and edit-bar views, bound by the OnClick annotation.
     */
    @OnClick({R.id.tv_selectProductType, R.id.iv_search, R.id.fv_scanCode, R.id.lv_deleteProduct, R.id.lv_editSuccess, R.id.tv_back})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_search:
                ProductSearchAty.startActivity(this, EventProductRefresh.START_SALES_LOOK, mStoreID);
                break;
            case R.id.fv_scanCode:
                // The scanner screen opens from onRequestPermissionsSucceed once these permissions
                // are granted, not from here.
                checkRunTimePermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
                break;
            case R.id.tv_selectProductType:
                ProductTypeEditAty.startActivity(this, EventProductRefresh.START_SALES_TYPE, mStoreID, true);
                break;
            case R.id.lv_deleteProduct:
                // Confirming collects the selected goods of every category into one batch delete
                // whose response is handled in onHttpSucceed, which reloads; cancelling clears the
                // selections.
                new PromptDialog().setContent("是否确认删除当前选中商品?").setPromptListener(new PromptDialog.PromptListener() {
                    @Override
                    public void onButtonListener(int buttonId) {
                        if (buttonId == PromptDialog.BTN_RIGHT) {
                            SubmitDeleteGoodsBody body = new SubmitDeleteGoodsBody();
                            List<String> stringList = new ArrayList<>();
                            // Selection flags are cleared while collecting, so the reload that
                            // follows starts with nothing selected.
                            for (ProductTypeBody typeBody : productTypeAdapter.getItems()) {
                                for (ProductEditBody editBody : typeBody.getGoods()) {
                                    if (editBody != null && editBody.isSelect()) {
                                        stringList.add(editBody.getGoodsId());
                                        /*清除状态*/
                                        editBody.setSelect(false);
                                    }
                                }
                            }
                            body.setGoodsIds(stringList);
                            salesProductApi.delGoods(DefaultUtils.fromString(body), ProductAty.this);
                        } else {
                            // Cancelling goes through productTypeAdapter.clearSelect rather than
                            // looping here.
                            productTypeAdapter.clearSelect();
                        }
                    }
                }).show(getSupportFragmentManager(), PromptDialog.class.getSimpleName());
                break;
            case R.id.lv_editSuccess:
                // The finish bar acts on the current mode first and then leaves it; the rank save
                // runs asynchronously, so the mode is left before the server answers.
                switch (productEditAdapter.getMenuType()) {
                    case "批量删除商品":
                        productTypeAdapter.clearSelect();
                        break;
                    case "排序":
                        saveChangRank();
                        break;
                    default:
                }
                // Passes the mode that is still set, so compileView resets the views belonging to
                // that mode.
                compileView(false, productEditAdapter.getMenuType());
                break;
        }
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        salesProductApi.allGoodsClassify(mStoreID, ProductAty.this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        // Every response through this listener, including rank saves and batch deletes, also stops
        // the pull-to-refresh spinner.
        dismissExceptionDialog();
        swipeLayout.setRefreshing(false);
        // The request URL decides which call this response belongs to, since several requests
        // share this listener.
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (body.isSuccessful()) {
            // An empty or unparsed category list leaves the screen as it was.
            if (response.url().contains("allGoodsClassify")) {
                /*获取类目数据*/
                List<ProductTypeBody> productTypeBodyList = JsonParser.parseJSONArray(ProductTypeBody.class, body.getData());
                if (productTypeBodyList != null && productTypeBodyList.size() > 0) {
                    // Picks the category whose name matches mSelectProductTypeName, the last match
                    // if several, else the first; it also counts goods whose status is "Y".
                    int productTypePosition = 0;
                    /*商品数量*/
                    int productNumber = 0;
                    for (int i = 0; i < productTypeBodyList.size(); i++) {
                        // For example, with categories A, B and C and the remembered name "B",
                        // position 1 is shown after the reload.
                        if (productTypeBodyList.get(i).getGoodsClassifyName().equals(mSelectProductTypeName)) {
                            productTypePosition = i;
                        }
                        // Each category's goods list gets one trailing null entry; every loop in
                        // this class that walks goods skips nulls.
                        productTypeBodyList.get(i).getGoods().add(null);
                        for (int i1 = 0; i1 < productTypeBodyList.get(i).getGoods().size(); i1++) {
                            if (productTypeBodyList.get(i).getGoods().get(i1) != null) {
                                productTypeBodyList.get(i).getGoods().get(i1).setTypePosition(i);
                                // Each goods item records its category index here, which the row
                                // actions and drag code use later to find its category.
                                if (productTypeBodyList.get(i).getGoods().get(i1).getStatus().equals("Y")) {
                                    productNumber++;
                                }
                            }
                        }
                    }
                    // For example, 3 categories with 4 goods of status "Y" give the counts 3 and 4
                    // in this text.
                    tv_productNumber.setText("共有\t\t" + productTypeBodyList.size() + "\t\t类商品，售卖中有\t\t" + productNumber + "\t\t个");
                    productTypeAdapter.setItems(productTypeBodyList);
                    updateView(productTypePosition);
                }
            } else if (response.url().contains("changeRank")) {
                salesProductApi.allGoodsClassify(mStoreID, ProductAty.this);
                showToast("保存成功");
            } else if (response.url().contains("delGoods")) {
                salesProductApi.allGoodsClassify(mStoreID, ProductAty.this);
                showToast("删除成功");
            }
        } else {
            showToast(body.getMsg());
        }
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is registered in onPrepare, so this assumes onPrepare ran for this
        // instance.
        unregisterReceiver(eventReceiver);
    }

    @Override
    public void onRequestPermissionsSucceed(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsSucceed(requestCode, permissions, grantResults);
        // Tells the scanner which screen started it, so its refresh broadcast carries
        // START_SALES_SCAN.
        ScanAty.startActivity(this, EventProductRefresh.START_SALES_SCAN, mStoreID);
    }

    /**
     * 保存分类排序
     */
    private void saveChangRank() {
        // With no categories there is nothing to send, and sort mode is simply left.
        if (productTypeAdapter != null) {
            if (productTypeAdapter.getItems().size() > 0) {
                showLoadingDialog(LoadingMode.DIALOG);
                List<SubmitChangeRankBody> rankBodyList = new ArrayList<>();
                for (ProductTypeBody body : productTypeAdapter.getItems()) {
                    SubmitChangeRankBody rankBody = new SubmitChangeRankBody();
                    // One entry per category in the current display order, listing its goods IDs
                    // in their current order.
                    rankBody.setClassifyIds(body.getClassifyGoodsId());
                    List<String> stringList = new ArrayList<>();
                    for (ProductEditBody editBody : body.getGoods()) {
                        // Skips the trailing null entry added after loading.
                        if (editBody != null) {
                            stringList.add(editBody.getGoodsId());
                        }
                    }
                    rankBody.setIds(stringList);
                    rankBodyList.add(rankBody);
                }
                salesProductApi.changeRank(DefaultUtils.fromString(rankBodyList), ProductAty.this);
            } else {
                // The OnClick path has already left sort mode; this repeat call has the same
                // effect.
                compileView(false, "排序");
            }
        } else {
            compileView(false, "排序");
        }
    }

    /**
     * 商品上架或下架
     *
     * @param productTypePosition 分类位置
     * @param position            商品位置
     */
    private void saveGoodsOffShelf(int productTypePosition, int position) {
        if (productEditAdapter != null) {
            // Sends a single goods ID; this listener replaces the activity's, so no reload
            // follows.
            showLoadingDialog(LoadingMode.DIALOG);
            SubmitOffShelfBody submitOffShelfBody = new SubmitOffShelfBody();
            List<String> stringList = new ArrayList<>();
            stringList.add(productTypeAdapter.getItem(productTypePosition).getGoods().get(position).getGoodsId());
            submitOffShelfBody.setIds(stringList);
            salesProductApi.goodsOffShelf(DefaultUtils.fromString(submitOffShelfBody), new OnHttpListener() {
                @Override
                public void onHttpFailure(HttpResponse response) {
                    dismissLoadingDialog();
                }

                @Override
                public void onHttpSucceed(HttpResponse response) {
                    dismissLoadingDialog();
                    Body body = JsonParser.parseJSONObject(Body.class, response.body());
                    if (body.isSuccessful()) {
                        // Status is toggled locally between "Y" and "N" only after success, and
                        // the toast reflects the status before the toggle.
                        showToast(productTypeAdapter.getItem(productTypePosition).getGoods().get(position).getStatus().equals("Y") ? "下架成功" : "上架成功");
                        productTypeAdapter.getItem(productTypePosition).getGoods().get(position).setStatus(productTypeAdapter.getItem(productTypePosition).getGoods().get(position).getStatus().equals("Y") ? "N" : "Y");
                        if (mSelectProductTypePosition == productTypePosition) {
                            productEditAdapter.notifyItemChanged(position);
                        }
                    }
                    // The server's message is toasted on success as well, after the status toast.
                    showToast(body.getMsg());
                }
            });

        }
    }

    /**
     * 删除商品
     *
     * @param productTypePosition 分类位置
     * @param position            商品位置
     */
    private void delGoods(int productTypePosition, int position) {
        // Only the one row is removed locally; there is no reload.
        if (productEditAdapter != null) {
            showLoadingDialog(LoadingMode.DIALOG);
            SubmitDeleteGoodsBody body = new SubmitDeleteGoodsBody();
            List<String> stringList = new ArrayList<>();
            stringList.add(productTypeAdapter.getItem(productTypePosition).getGoods().get(position).getGoodsId());
            body.setGoodsIds(stringList);
            salesProductApi.delGoods(DefaultUtils.fromString(body), new OnHttpListener() {
                @Override
                public void onHttpFailure(HttpResponse response) {
                    dismissLoadingDialog();
                }

                @Override
                public void onHttpSucceed(HttpResponse response) {
                    dismissLoadingDialog();
                    Body body = JsonParser.parseJSONObject(Body.class, response.body());
                    if (body.isSuccessful()) {
                        // If the goods item's category is the one shown, it is removed through the
                        // adapter so the row disappears; otherwise it is removed from the
                        // category's goods list.
                        if (productTypePosition == mSelectProductTypePosition) {
                            productEditAdapter.removeItem(position);
                        } else {
                            productTypeAdapter.getItem(productTypePosition).getGoods().remove(position);
                        }
                    }
                    showToast(body.getMsg());
                }
            });

        }
    }

    /**
     * 更新金额
     *
     * @param productTypePosition 分类位置
     * @param position            商品位置
     * @param price               金额
     */
    private void modifyGoodsRetailPrice(int productTypePosition, int position, String price) {
        if (productEditAdapter != null) {
            showLoadingDialog(LoadingMode.DIALOG);
            // The price is stored locally only on success; a failing body shows the server
            // message.
            salesProductApi.modifyGoodsRetailPrice(productTypeAdapter.getItem(productTypePosition).getGoods().get(position).getGoodsId(), price, new OnHttpListener() {
                @Override
                public void onHttpFailure(HttpResponse response) {
                    dismissLoadingDialog();
                }

                @Override
                public void onHttpSucceed(HttpResponse response) {
                    dismissLoadingDialog();
                    Body body = JsonParser.parseJSONObject(Body.class, response.body());
                    if (body.isSuccessful()) {
                        // The row is redrawn only if its category is still the one shown.
                        productTypeAdapter.getItem(productTypePosition).getGoods().get(position).setRetailPrice(price);
                        if (productTypePosition == mSelectProductTypePosition) {
                            productEditAdapter.notifyItemChanged(position);
                        }
                    } else {
                        showToast(body.getMsg());
                    }
                }
            });

        }
    }

    /**
     * 监听
     */
    private class EventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action name is the event class's simple name, matching the filters registered in
            // onPrepare.
            if (intent.getAction().equals(EventProductPrice.class.getSimpleName())) {
                EventProductPrice parcelable = intent.getParcelableExtra("receiverData");
                modifyGoodsRetailPrice(parcelable.getProductTypePosition(), parcelable.getPosition(), parcelable.getPrice());
            } else if (intent.getAction().equals(EventProductRefresh.class.getSimpleName())) {
                EventProductRefresh parcelable = intent.getParcelableExtra("receiverData");
                // Refreshes only for the start locations passed when this screen launches other
                // screens. The category name that comes back is kept so that selection is restored
                // after reload.
                if (parcelable.getStartLocation() == EventProductRefresh.START_SALES_TYPE ||
                        parcelable.getStartLocation() == EventProductRefresh.START_SALES_ADD ||
                        parcelable.getStartLocation() == EventProductRefresh.START_SALES_SCAN ||
                        parcelable.getStartLocation() == EventProductRefresh.START_SALES_LOOK) {
                    mSelectProductTypeName = parcelable.getTypeName();
                    salesProductApi.allGoodsClassify(mStoreID, ProductAty.this);
                }
            } else if (intent.getAction().equals(EventSelectType.class.getSimpleName())) {
                EventSelectType selectType = intent.getParcelableExtra("receiverData");
                // The chosen category name becomes the one to show, here and in later reloads.
                mSelectProductTypeName = selectType.getClassifyName();//选择的分类名称
                List<ProductEditBody> selectList = new ArrayList<>();//选择的数据集合
                List<ProductTypeBody> dataList = new ArrayList<>();//分类集合
                int productTypePosition = 0;//商品类目位置
                // Rebuilds every category as a new object with only its ID, name, selection flag
                // and goods list set, keeping unselected goods and collecting selected ones.
                for (int i = 0; i < productTypeAdapter.getItems().size(); i++) {
                    ProductTypeBody productTypeBody = productTypeAdapter.getItem(i);
                    ProductTypeBody modelBody = new ProductTypeBody();
                    modelBody.setClassifyGoodsId(productTypeBody.getClassifyGoodsId());
                    modelBody.setGoodsClassifyName(productTypeBody.getGoodsClassifyName());
                    // A category is selected only when its name equals the chosen name; if none
                    // matches, position 0 is used below.
                    modelBody.setSelect(productTypeBody.getGoodsClassifyName().equals(mSelectProductTypeName));
                    if (productTypeBody.getGoodsClassifyName().equals(mSelectProductTypeName)) {
                        productTypePosition = i;
                    }
                    List<ProductEditBody> goods = new ArrayList<>();
                    for (ProductEditBody productEditBody : productTypeBody.getGoods()) {
                        // Nulls, including the trailing entry from the last load, are dropped here
                        // and one new trailing null is added per category.
                        if (productEditBody != null) {
                            if (productEditBody.isSelect()) {
                                /*取消选中*/
                                productEditBody.setSelect(false);
                                /*添加到选中集合*/
                                selectList.add(productEditBody);
                            } else {
                                goods.add(productEditBody);
                            }
                        }
                    }
                    // For example, with A holding a1 (selected) and a2, B holding b1 and b2
                    // (selected), and B chosen, A becomes [a2, null] and B becomes [a1, b2, b1,
                    // null].
                    goods.add(null);
                    modelBody.setGoods(goods);
                    dataList.add(modelBody);
                }
                // Goods that were selected in any category are moved to the head of the chosen
                // category, before its remaining goods, in the order they were collected, and take
                // its position; the chosen category is then the one shown.
                for (ProductEditBody productEditBody : selectList) {
                    productEditBody.setTypePosition(productTypePosition);
                }
                dataList.get(productTypePosition).getGoods().addAll(0, selectList);
                productTypeAdapter.setItems(dataList);
                updateView(productTypePosition);
                showToast("操作成功");
            }
        }
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_product;
    }
}
