/*
 * Covers the goods tab of the main activity and the screens it opens. These include the category
 * and goods lists, the menu modes for sorting, price editing, off-shelf and batch delete, adding
 * goods with or without a template, and the details, search and off-shelf pages. Tests sign in,
 * open the tab and act through view clicks, checking toasts, shown text and the server model. The
 * static row, drag and pick helpers are also used by CategoryScanTest, so changing them affects
 * both classes. The tall screen qualifier lets lists lay out enough rows for lookups by position
 * and for the menu and dialog searches, which only see laid-out children.
 */
package com.raldelor.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.raldelor.store.event.EventProductRefresh;
import com.raldelor.store.main.MainAty;
import com.raldelor.store.product.ProductAddAty;
import com.raldelor.store.product.ProductAddSearchAty;
import com.raldelor.store.product.ProductDetailsAty;
import com.raldelor.store.product.ProductFgt;
import com.raldelor.store.product.ProductSearchAty;
import com.raldelor.store.product.ProductTypeEditAty;
import com.raldelor.store.sale.ProductDownAty;
import com.raldelor.store.widget.PromptDialog;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import backend.Model;

/** The goods tab: categories and goods, its modes from the menu and the main screen's edit bar. */
@Config(qualifiers = "h2000dp")
public class GoodsTest extends AppTestCase {

    /**
     * Set by openTab or signIn; the menu modes' edit bar lives on this activity.
     */
    private MainAty main;
    /**
     * Found by openTab; list and row lookups read from its view.
     */
    private ProductFgt tab;

    @Test
    public void tabShowsCategoriesAndCountsAndRefreshes() throws Exception {
        openTab();
        // The seeded data gives 5 categories and 8 goods on sale; later tests see this count move
        // to 7 or 9.
        assertEquals("共有\t\t5\t\t类商品，售卖中有\t\t8\t\t个", text(tab.getView(), R.id.tv_productNumber));
        assertEquals(5, list(R.id.recycler_type).getAdapter().getItemCount());
        assertEquals("饮料", text(tab.getView(), R.id.tv_productType));
        assertEquals("可口可乐", text(row(R.id.recycler_product, 0), R.id.tv_productName));

        server.model().goods("1").goodsName = "零度可乐";
        // No swipe gesture is made here, so the layout's private refresh listener is read by
        // reflection and called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(tab.getView().findViewById(R.id.swipeLayout))).onRefresh();
        settle();
        // The new name only shows because the refresh fetched the list again from the server.
        assertEquals("零度可乐", text(row(R.id.recycler_product, 0), R.id.tv_productName));
    }

    @Test
    public void sortDragsCategoriesMovesGoodsAndSaves() throws Exception {
        openTab();
        // Sort mode shows the edit bar on the main activity; the changes are sent when the bar's
        // finish view is clicked.
        menu("排序");
        assertEquals(View.VISIBLE, main.findViewById(R.id.lv_productEditGroup).getVisibility());
        drag(list(R.id.recycler_type), 0, 1);
        // Marking goods row 0 and choosing a category opens the editor as a picker, and clicking
        // row 3's move view there closes it and moves the goods.
        row(R.id.recycler_product, 0).findViewById(R.id.moveView).performClick();
        click(main, R.id.tv_selectProductType);
        ProductTypeEditAty picker = follow(main, ProductTypeEditAty.class);
        row((RecyclerView) picker.findViewById(R.id.listView_type), 3).findViewById(R.id.moveView).performClick();
        settle();
        assertTrue(picker.isFinishing());
        assertEquals("操作成功", toast());
        assertEquals("粮油", text(tab.getView(), R.id.tv_productType));

        // Saving stores both the new category of goods "1" and the swapped ranks of categories 1
        // and 2, then hides the edit bar.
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
        // Each minus or plus click is sent right away: goods 1 drops from 3.00 by one 0.50 step to
        // 2.50.
        clickRow(0, R.id.iv_minus);
        assertEquals("2.50", server.model().goods("1").retailPrice);
        clickRow(1, R.id.iv_addition);
        assertEquals("2.50", server.model().goods("2").retailPrice);
        EditText price = row(R.id.recycler_product, 0).findViewById(R.id.ev_price);
        assertEquals("2.50", price.getText().toString());
        price.setText("4.8");
        // Done on the keyboard sends the typed price; the server keeps it with two decimals as
        // 4.80, while the row shows 4.8 once edit mode ends.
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
        // In off-shelf mode the row toggle is sent at once, and the on-sale count drops from 8 to
        // 7 after leaving the mode.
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
        // In batch delete mode the move view ticks a row; only the ticked goods 1 and 2 are
        // deleted after confirming, and goods 3 moves up to row 0.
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
        // The row's delete needs the prompt confirmed, after which the next goods moves up into
        // row 1.
        clickRow(1, R.id.tv_delete);
        confirm(tab.getChildFragmentManager());
        assertEquals("删除成功", toast());
        assertNull(server.model().goods("2"));
        assertEquals("冰红茶", text(row(R.id.recycler_product, 1), R.id.tv_productName));
    }

    @Test
    public void addGoodsWithoutCodeChecksUploadsPicksACategoryAndSaves() throws Exception {
        openTab();
        menu("添加无码商品");
        ProductAddAty add = follow(main, ProductAddAty.class);
        // Save checks fields in order, picture then category then name, and stops at the first one
        // missing without closing.
        click(add, R.id.tv_save);
        assertEquals("请上传商品图片", toast());
        pickPicture(add);
        settle();
        // The thumbnail tips view appears once a picture is picked.
        assertEquals(View.VISIBLE, add.findViewById(R.id.tv_thumbTips).getVisibility());
        click(add, R.id.tv_save);
        assertEquals("请选择商品分类", toast());
        click(add, R.id.tv_productType);
        pick("零食");
        click(add, R.id.tv_save);
        assertEquals("请输入商品名称", toast());
        assertFalse(add.isFinishing());
        type(add, R.id.ev_productName, "手工馒头");
        type(add, R.id.ev_productAttributes, "6个");
        // After 8.555 and then 10000.5 the price field is left empty, so neither is kept; 8.5 is
        // accepted and stored as 8.50.
        type(add, R.id.ev_productPrice, "8.555");
        type(add, R.id.ev_productPrice, "10000.5");
        assertEquals("", text(add.getWindow().getDecorView(), R.id.ev_productPrice));
        type(add, R.id.ev_productPrice, "8.5");
        click(add, R.id.tv_save);
        assertTrue(add.isFinishing());
        Model.Goods goods = server.model().goods.get(server.model().goods.size() - 1);
        assertEquals("手工馒头 6个 8.50 2", goods.goodsName + " " + goods.specification + " "
                + goods.retailPrice + " " + goods.classifyGoodsId);
        // The uploaded thumbnail path starts with upload/ and ends with _cmp.jpg.
        assertTrue(goods.goodsPicThumbnailUri, goods.goodsPicThumbnailUri.matches("upload/.*_cmp\\.jpg"));
        // After adding, the tab shows the new goods' category with the goods in row 3.
        assertEquals("零食", text(tab.getView(), R.id.tv_productType));
        assertEquals("手工馒头", text(row(R.id.recycler_product, 3), R.id.tv_productName));
    }

    @Test
    public void templateSearchInTheStripAndOnItsPageFillsTheForm() {
        openTab();
        menu("添加无码商品");
        ProductAddAty add = follow(main, ProductAddAty.class);
        // The name typed in the form is the template search term; two templates match, and picking
        // the first fills name and price.
        type(add, R.id.ev_productName, "可乐");
        click(add, R.id.tv_search);
        RecyclerView strip = add.findViewById(R.id.recycler_product);
        assertEquals(2, strip.getAdapter().getItemCount());
        row(strip, 0).performClick();
        View form = add.getWindow().getDecorView();
        assertEquals("百事可乐", text(form, R.id.ev_productName));
        assertEquals("3.00", text(form, R.id.ev_productPrice));

        // The more link opens the full search page, which carries the current name.
        click(add, R.id.iv_searchMore);
        ProductAddSearchAty search = follow(add, ProductAddSearchAty.class);
        assertEquals("百事可乐", text(search.getWindow().getDecorView(), R.id.ev_searchContent));
        assertReceiversNotExported(search);
        // onSwipeLoad is called directly for the load-more path, and a new term then narrows the
        // list.
        search.onSwipeLoad();
        settle();
        type(search, R.id.ev_searchContent, "可口");
        settle();
        // Picking a result closes the page and fills the form, category included.
        row((RecyclerView) search.findViewById(R.id.recycler_product), 0).performClick();
        settle();
        assertTrue(search.isFinishing());
        assertEquals("可口可乐", text(form, R.id.ev_productName));
        assertEquals("饮料", text(form, R.id.tv_productType));
        click(add, R.id.tv_save);
        Model.Goods goods = server.model().goods.get(server.model().goods.size() - 1);
        // A goods saved from a template keeps the template's seeded thumbnail path rather than an
        // uploaded one.
        assertEquals("可口可乐 1 seed/goods-1-s.png", goods.goodsName + " " + goods.classifyGoodsId + " " + goods.goodsPicThumbnailUri);
    }

    @Test
    public void modifyAfterATemplatePickSavesTheOpenedGoods() {
        main = signIn(STORE_PHONE, MainAty.class);
        // START_STORE_LOOK with id "1" opens the existing goods, so saving after a template pick
        // updates goods "1" with the template's name and specification instead of adding.
        ProductAddAty.startActivity(main, EventProductRefresh.START_STORE_LOOK, "1");
        ProductAddAty edit = follow(main, ProductAddAty.class);
        type(edit, R.id.ev_productName, "百事");
        click(edit, R.id.tv_search);
        row((RecyclerView) edit.findViewById(R.id.recycler_product), 0).performClick();
        click(edit, R.id.tv_productType);
        pick("饮料");
        click(edit, R.id.tv_save);
        assertTrue(edit.isFinishing());
        assertEquals("百事可乐 330ml", server.model().goods("1").goodsName + " " + server.model().goods("1").specification);
    }

    @Test
    public void detailsLoadAndSaveTheEditedGoods() {
        openTab();
        // Outside any menu mode, the move view on a row opens that goods' details page.
        clickRow(0, R.id.moveView);
        ProductDetailsAty details = follow(main, ProductDetailsAty.class);
        View form = details.getWindow().getDecorView();
        assertEquals("可口可乐", text(form, R.id.ev_productName));
        assertEquals("6920000000011", text(form, R.id.ev_productCode));
        assertEquals("饮料", text(form, R.id.tv_productType));
        // For goods on sale the status control offers the off-shelf action, and saving below
        // leaves status Y.
        assertEquals("下架", text(form, R.id.tv_status));
        pickPicture(details);
        // Once a picture is picked, the thumbnail starts an activity for result, answered here
        // with a 40 by 30 bitmap in the data extra.
        click(details, R.id.iv_thumb);
        shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        settle();
        // No IMG_ file is left in the public pictures folder after the result is handled.
        assertEquals(0, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list((dir, name) -> name.startsWith("IMG_")).length);
        type(details, R.id.ev_productName, "可口可乐 500ml");
        type(details, R.id.ev_productPrice, "3.5");
        click(details, R.id.tv_productType);
        pick("零食");
        click(details, R.id.tv_save);
        assertTrue(details.isFinishing());
        Model.Goods goods = server.model().goods("1");
        assertEquals("可口可乐 500ml 3.50 2 Y", goods.goodsName + " " + goods.retailPrice + " " + goods.classifyGoodsId + " " + goods.status);
        assertEquals("零食", text(tab.getView(), R.id.tv_productType));
    }

    @Test
    public void detailsTakeGoodsOffShelfAndDeleteThem() {
        openTab();
        clickRow(0, R.id.moveView);
        ProductDetailsAty details = follow(main, ProductDetailsAty.class);
        // Going off shelf from details needs the prompt confirmed; it closes the page and lowers
        // the tab count to 7.
        click(details, R.id.tv_status);
        confirm(details.getSupportFragmentManager());
        assertEquals("下架成功", toast());
        assertEquals("N", server.model().goods("1").status);
        assertTrue(details.isFinishing());
        assertEquals("共有\t\t5\t\t类商品，售卖中有\t\t7\t\t个", text(tab.getView(), R.id.tv_productNumber));

        // Deleting from details also needs the prompt, after which the next goods moves up into
        // row 1.
        clickRow(1, R.id.moveView);
        details = follow(main, ProductDetailsAty.class);
        click(details, R.id.tv_delete);
        confirm(details.getSupportFragmentManager());
        assertEquals("删除成功", toast());
        assertNull(server.model().goods("2"));
        assertEquals("冰红茶", text(row(R.id.recycler_product, 1), R.id.tv_productName));
    }

    @Test
    public void searchFindsGoodsByNameAndOpensThem() {
        openTab();
        tab.getView().findViewById(R.id.iv_search).performClick();
        ProductSearchAty search = follow(main, ProductSearchAty.class);
        assertReceiversNotExported(search);
        // A one-character term matches two goods, and row 1 opens its details page from search.
        type(search, R.id.ev_searchContent, "乐");
        settle();
        RecyclerView found = search.findViewById(R.id.recycler_product);
        assertEquals(2, found.getAdapter().getItemCount());
        assertEquals("乐事薯片", text(row(found, 1), R.id.tv_productName));
        row(found, 1).performClick();
        ProductDetailsAty details = follow(search, ProductDetailsAty.class);
        assertEquals("乐事薯片", text(details.getWindow().getDecorView(), R.id.ev_productName));
    }

    @Test
    public void offShelfGoodsGoBackOnShelfOrAreDeletedInEditMode() {
        openTab();
        menu("已下架商品");
        ProductDownAty down = follow(main, ProductDownAty.class);
        assertReceiversNotExported(down);
        RecyclerView list = down.findViewById(R.id.recycler_product);
        // Two goods are off shelf; putting goods 3 back on shelf removes it from this list and
        // raises the tab count from 8 to 9.
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, 0).findViewById(R.id.iv_upDown).performClick();
        settle();
        assertEquals("上架成功", toast());
        assertEquals("Y", server.model().goods("3").status);
        assertEquals("旺旺雪饼", text(row(list, 0), R.id.tv_productName));
        assertEquals("共有\t\t5\t\t类商品，售卖中有\t\t9\t\t个", text(tab.getView(), R.id.tv_productNumber));

        // The navigation menu text enters edit mode, and deleting with nothing selected gives a
        // toast.
        down.getNavigationMenuText().performClick();
        click(down, R.id.fv_deleteGroup);
        assertEquals("请选择要删除商品", toast());
        // Selecting the remaining row and deleting it after the prompt empties the list and shows
        // the empty view.
        row(list, 0).performClick();
        click(down, R.id.fv_deleteGroup);
        confirm(down.getSupportFragmentManager());
        assertNull(server.model().goods("6"));
        assertEquals(View.VISIBLE, down.findViewById(R.id.empty).getVisibility());
    }

    private void openTab() {
        main = signIn(STORE_PHONE, MainAty.class);
        click(main, R.id.rb_good);
        // The fragment is tagged with its class name.
        tab = (ProductFgt) main.getSupportFragmentManager().findFragmentByTag(ProductFgt.class.getName());
        assertNotNull(tab);
    }

    private RecyclerView list(int id) {
        return tab.getView().findViewById(id);
    }

    private View row(int listId, int position) {
        return row(list(listId), position);
    }

    /**
     * Fails with the position when the row has no view holder, as happens when it is not laid out.
     */
    static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    private void clickRow(int position, int id) {
        row(R.id.recycler_product, position).findViewById(id).performClick();
        settle();
    }

    /**
     * Clicks the first laid-out menu row whose title matches, and fails when none does.
     */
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

    /** Drags a row down the list as the list's ItemTouchHelper does: a move a step, then the release. */
    static void drag(RecyclerView list, int from, int to) throws ReflectiveOperationException {
        // ItemTouchHelper adds itself to the list as an item decoration, so it is found there.
        ItemTouchHelper helper = null;
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                helper = (ItemTouchHelper) list.getItemDecorationAt(i);
            }
        }
        assertNotNull("no drag on the list", helper);
        // The callback is a private field, read by reflection to drive onMove and clearView
        // directly.
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) field.get(helper);
        RecyclerView.ViewHolder dragged = list.findViewHolderForAdapterPosition(from);
        // Each onMove pairs the dragged holder with the next row's holder, so a drag from 0 to 2
        // runs twice and ends at position 2; when to is not above from, only clearView runs.
        for (int position = from; position < to; position++) {
            assertTrue(callback.onMove(list, dragged, list.findViewHolderForAdapterPosition(position + 1)));
        }
        // clearView ends the drag as a release would.
        callback.clearView(list, dragged);
    }

    /** Picks a name in the list dialog on screen. */
    static void pick(String name) {
        // Only the most recent dialog is searched, and only its laid-out rows.
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_content);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (name.equals(((TextView) items.getChildAt(i).findViewById(R.id.tv_title)).getText().toString())) {
                items.getChildAt(i).performClick();
                return;
            }
        }
        fail("no item " + name);
    }

    private void confirm(FragmentManager manager) {
        // The prompt is found in the given manager by its simple class name tag, and its right
        // button confirms.
        PromptDialog dialog = (PromptDialog) manager.findFragmentByTag(PromptDialog.class.getSimpleName());
        assertNotNull("no prompt", dialog);
        dialog.requireView().findViewById(R.id.prompt_tv_rigftbtn).performClick();
        settle();
    }
}
