package com.raldelor.store.adapter;

import android.content.Intent;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.annotation.ViewInject;
import com.android.app.page.BaseActivity;
import com.android.app.page.BaseFragment;
import com.android.widget.RecyclerAdapter;
import com.raldelor.store.R;
import com.raldelor.store.body.ProductEditBody;
import com.raldelor.store.event.EventProductPrice;
import com.raldelor.store.utils.DefaultUtils;
import com.raldelor.store.utils.ImageLoader;
import com.raldelor.store.utils.UserHelper;
import com.raldelor.store.widget.IItemTouchHelperAdapter;
import com.raldelor.store.widget.MoneyInputFilter;

import java.util.Collections;

/**
 * Goods of one category in the goods manager; the menu type decides which controls a row shows,
 * and the trailing null item of every category list is drawn as an empty footer.
 */
public class ProductEditAdapter extends RecyclerAdapter<ProductEditBody, ProductEditAdapter.ViewHolder> implements IItemTouchHelperAdapter {
    /**
     * Goods rows and the footer spacer are told apart only by whether the item is null.
     */
    private static final int TYPE_GOODS = 0;
    private static final int TYPE_FOOTER = 1;

    /** 1005 for the store's goods tab, 1006 for a salesman's store goods. */
    private int startLocation;
    /** "", "排序", "编辑价格", "商品下架" or "批量删除商品". */
    private String menuType = "";

    public ProductEditAdapter(BaseActivity aty) {
        super(aty);
    }

    public ProductEditAdapter(BaseFragment fragment) {
        super(fragment);
    }

    public void setStartLocation(int startLocation) {
        this.startLocation = startLocation;
    }

    public String getMenuType() {
        return menuType;
    }

    /**
     * The mode is kept as given: "" for the plain mode, never null, as getMenuType's callers
     * expect.
     */
    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }

    @Override
    public int getItemViewType(int position) {
        // A null item, the trailing entry of each category list, gets the footer type. Everything
        // else is a goods row.
        return getItem(position) == null ? TYPE_FOOTER : TYPE_GOODS;
    }

    @Override
    public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // Empty space below the last goods row; it binds nothing and takes no clicks.
            View footer = new View(parent.getContext());
            // The footer is 60 dp high and always fills the width.
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DefaultUtils.dip2px(60)));
            return new ViewHolder(footer);
        }
        // The price filter is attached once, when the holder is created; recycled goods holders
        // keep it across binds.
        ViewHolder holder = new ViewHolder(createView(R.layout.item_product_edit, parent));
        // Typed prices keep at most two decimals and stay within 10000, as on the other price
        // fields.
        MoneyInputFilter filter = new MoneyInputFilter();
        filter.setDecimalLength(2);
        filter.setMaxValue(10000);
        // setFilters replaces the whole filter array, so any filters set in the layout are
        // dropped.
        holder.ev_price.setFilters(new InputFilter[]{filter});
        return holder;
    }

    @Override
    public void onBindView(ViewHolder holder, ProductEditBody item, int position) {
        // Footer holders reach this method with a null item. A footer wraps a bare View with none
        // of the injected ids, so it has to return before any field is touched.
        if (item == null) {
            return;
        }
        holder.tv_productName.setText(item.getGoodsName());
        ImageLoader.showRadiusCenterCrop(getContext(), UserHelper.getFileUrl(item.getGoodsPicThumbnailUri()), holder.iv_productThumb, 10, R.mipmap.ic_default);
        holder.tv_productAttributes.setText("规格：" + item.getSpecification());
        holder.tv_productPrice.setText(item.getRetailPrice());
        // Every bind resets the field to the stored price. Only a price sent with the done key
        // survives a redraw.
        holder.ev_price.setText(item.getRetailPrice());

        // Every control's visibility is set on each bind, because recycled rows keep the last
        // row's state otherwise.
        boolean isSelectMode = menuType.equals("排序") || menuType.equals("批量删除商品");
        holder.iv_select.setVisibility(isSelectMode ? View.VISIBLE : View.GONE);
        holder.iv_select.setImageResource(item.isSelect() ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);

        // Price mode swaps the plain price label for the minus button, the edit field and the plus
        // button.
        boolean isPriceMode = menuType.equals("编辑价格");
        holder.lv_priceGroup.setVisibility(isPriceMode ? View.VISIBLE : View.GONE);
        holder.tv_productPrice.setVisibility(isPriceMode ? View.GONE : View.VISIBLE);

        // On sale ("Y") shows the arrow that takes the goods off shelf, off sale the one that puts
        // them back.
        holder.iv_upDown.setVisibility(menuType.equals("商品下架") ? View.VISIBLE : View.GONE);
        holder.iv_upDown.setImageResource("Y".equals(item.getStatus()) ? android.R.drawable.arrow_down_float : android.R.drawable.arrow_up_float);

        // The delete text shows only in the plain mode, where menuType is "".
        holder.tv_delete.setVisibility(menuType.equals("") ? View.VISIBLE : View.GONE);

        // The typed price is sent when the keyboard's done key is pressed; the page that receives
        // it saves the price and redraws the row.
        holder.ev_price.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action sends. Returning false leaves the field's default done
                // handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String price = v.getText().toString().trim();
                    // An empty field sends nothing, so clearing it never changes the price.
                    if (!price.isEmpty()) {
                        // Receivers must filter on the action "EventProductPrice" and read
                        // "receiverData". The event carries the row position and the category
                        // index from typePosition.
                        getContext().sendBroadcast(new Intent(EventProductPrice.class.getSimpleName())
                                .putExtra("receiverData", new EventProductPrice(price, position, item.getTypePosition())));
                    }
                }
                return false;
            }
        });

        // All five views share one item-click callback, so the listener tells them apart by id.
        addItemClick(holder.moveView, position);
        addItemClick(holder.iv_upDown, position);
        addItemClick(holder.iv_minus, position);
        addItemClick(holder.iv_addition, position);
        addItemClick(holder.tv_delete, position);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // The backing list is reordered in place, so getItems already holds the dragged order
        // before anything is built from it.
        Collections.swap(getItems(), fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {
        // Nothing is removed from the list; the row is only redrawn.
        notifyItemChanged(position);
    }

    @Override
    public void onItemUp() {
        // Rebinds everything on release so click positions captured in onBindView match the new
        // order.
        notifyDataSetChanged();
    }

    /**
     * A footer holder wraps a bare View, so these fields are used only by goods rows.
     */
    public class ViewHolder extends RecyclerAdapter.ViewHolder {
        @ViewInject(R.id.moveView)
        private LinearLayout moveView;
        @ViewInject(R.id.iv_select)
        private ImageView iv_select;
        @ViewInject(R.id.iv_productThumb)
        private ImageView iv_productThumb;
        @ViewInject(R.id.tv_productName)
        private TextView tv_productName;
        @ViewInject(R.id.tv_productAttributes)
        private TextView tv_productAttributes;
        @ViewInject(R.id.tv_productPrice)
        private TextView tv_productPrice;
        @ViewInject(R.id.lv_priceGroup)
        private LinearLayout lv_priceGroup;
        @ViewInject(R.id.iv_minus)
        private ImageView iv_minus;
        @ViewInject(R.id.ev_price)
        private EditText ev_price;
        @ViewInject(R.id.iv_addition)
        private ImageView iv_addition;
        @ViewInject(R.id.iv_upDown)
        private ImageView iv_upDown;
        @ViewInject(R.id.tv_delete)
        private TextView tv_delete;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
