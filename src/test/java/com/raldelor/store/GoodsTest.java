package com.raldelor.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.raldelor.store.adapter.ProductTypeAdapter;
import com.raldelor.store.main.MainAty;
import com.raldelor.store.product.ProductFgt;
import com.raldelor.store.product.ProductTypeEditAty;
import com.raldelor.store.widget.PromptDialog;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import backend.Model;

/** The goods tab: categories and goods, its modes from the menu and the main screen's edit bar. */
@Config(qualifiers = "h2000dp")
public class GoodsTest extends AppTestCase {

    private MainAty main;
    private ProductFgt tab;

    @Test
    public void tabShowsCategoriesAndCountsAndRefreshes() throws Exception {
        openTab();
        assertEquals("共有\t\t5\t\t类商品，售卖中有\t\t8\t\t个", text(tab.getView(), R.id.tv_productNumber));
        assertEquals(5, list(R.id.recycler_type).getAdapter().getItemCount());
        assertEquals("饮料", text(tab.getView(), R.id.tv_productType));
        assertEquals("可口可乐", text(row(R.id.recycler_product, 0), R.id.tv_productName));

        server.model().goods("1").goodsName = "零度可乐";
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(tab.getView().findViewById(R.id.swipeLayout))).onRefresh();
        settle();
        assertEquals("零度可乐", text(row(R.id.recycler_product, 0), R.id.tv_productName));
    }

    @Test
    public void sortDragsCategoriesMovesGoodsAndSaves() {
        openTab();
        menu("排序");
        assertEquals(View.VISIBLE, main.findViewById(R.id.lv_productEditGroup).getVisibility());
        ProductTypeAdapter types = (ProductTypeAdapter) list(R.id.recycler_type).getAdapter();
        types.onItemMove(0, 1);
        types.onItemUp();
        row(R.id.recycler_product, 0).findViewById(R.id.moveView).performClick();
        click(main, R.id.tv_selectProductType);
        ProductTypeEditAty picker = follow(main, ProductTypeEditAty.class);
        RecyclerView pickList = picker.findViewById(R.id.listView_type);
        pickList.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.moveView).performClick();
        settle();
        assertTrue(picker.isFinishing());
        assertEquals("操作成功", toast());

        click(main, R.id.lv_editSuccess);
        assertEquals("保存成功", toast());
        Model model = server.model();
        assertEquals("4", model.goods("1").classifyGoodsId);
        assertTrue(model.classify("2").rank < model.classify("1").rank);
        assertEquals(View.GONE, main.findViewById(R.id.lv_productEditGroup).getVisibility());
        assertEquals("粮油", text(tab.getView(), R.id.tv_productType));
        assertEquals("可口可乐", text(row(R.id.recycler_product, 0), R.id.tv_productName));
    }

    @Test
    public void priceEditLowersRaisesAndTakesATypedPrice() {
        openTab();
        menu("编辑价格");
        clickRow(0, R.id.iv_minus);
        assertEquals("2.50", server.model().goods("1").retailPrice);
        clickRow(1, R.id.iv_addition);
        assertEquals("2.50", server.model().goods("2").retailPrice);
        EditText price = row(R.id.recycler_product, 0).findViewById(R.id.ev_price);
        assertEquals("2.50", price.getText().toString());
        price.setText("4.8");
        price.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        assertEquals("4.80", server.model().goods("1").retailPrice);
        click(main, R.id.lv_editSuccess);
        assertEquals("4.8", text(row(R.id.recycler_product, 0), R.id.tv_productPrice));
    }

    @Test
    public void offShelfModeTogglesGoods() {
        openTab();
        menu("商品下架");
        clickRow(0, R.id.iv_upDown);
        assertEquals("下架成功", toast());
        assertEquals("N", server.model().goods("1").status);
        click(main, R.id.lv_editSuccess);
        assertEquals("共有\t\t5\t\t类商品，售卖中有\t\t7\t\t个", text(tab.getView(), R.id.tv_productNumber));
    }

    @Test
    public void batchDeleteRemovesTheTickedGoods() {
        openTab();
        menu("批量删除商品");
        clickRow(0, R.id.moveView);
        clickRow(1, R.id.moveView);
        click(main, R.id.lv_deleteProduct);
        confirm(tab.getChildFragmentManager());
        assertEquals("删除成功", toast());
        assertNull(server.model().goods("1"));
        assertNull(server.model().goods("2"));
        assertNotNull(server.model().goods("3"));
        assertEquals("冰红茶", text(row(R.id.recycler_product, 0), R.id.tv_productName));
    }

    @Test
    public void singleDeleteAsksAndRemovesTheRow() {
        openTab();
        clickRow(1, R.id.tv_delete);
        confirm(tab.getChildFragmentManager());
        assertEquals("删除成功", toast());
        assertNull(server.model().goods("2"));
        assertEquals("冰红茶", text(row(R.id.recycler_product, 1), R.id.tv_productName));
    }

    private void openTab() {
        main = signIn(STORE_PHONE, MainAty.class);
        click(main, R.id.rb_good);
        tab = (ProductFgt) main.getSupportFragmentManager().findFragmentByTag(ProductFgt.class.getName());
        assertNotNull(tab);
    }

    private RecyclerView list(int id) {
        return tab.getView().findViewById(id);
    }

    private View row(int listId, int position) {
        RecyclerView.ViewHolder holder = list(listId).findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    private void clickRow(int position, int id) {
        row(R.id.recycler_product, position).findViewById(id).performClick();
        settle();
    }

    private void menu(String title) {
        RecyclerView menu = list(R.id.recycler_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View item = menu.getChildAt(i);
            if (title.equals(text(item, R.id.tv_menuTitle))) {
                item.performClick();
                settle();
                return;
            }
        }
        fail("no menu " + title);
    }

    private void confirm(FragmentManager manager) {
        PromptDialog dialog = (PromptDialog) manager.findFragmentByTag(PromptDialog.class.getSimpleName());
        assertNotNull("no prompt", dialog);
        dialog.requireView().findViewById(R.id.prompt_tv_rigftbtn).performClick();
        settle();
    }
}
