/*
 * Drives the salesman's screens through their views and checks both what they show and what
 * reaches the server model. The first group works on the list of stores: search, refresh, version
 * check, password change and sign-out. The second group opens one store's goods with openStore and
 * exercises categories, sorting, prices, shelving, deletion, search, adding and scanning. Shared
 * helpers lay RecyclerViews out so rows can be clicked, pick menu entries by title, and confirm
 * PromptDialogs. Tests that change the model take their ids from the store they open: goods added
 * after openStore(1) carry storeId "2".
 */
package com.raldelor.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.utils.DataStorage;
import com.android.widget.SwipeRequestLayout;
import com.king.zxing.CaptureHelper;
import com.raldelor.store.main.LoginAty;
import com.raldelor.store.mine.ModifyPasswordAty;
import com.raldelor.store.product.ProductAddAty;
import com.raldelor.store.product.ProductDetailsAty;
import com.raldelor.store.product.ProductSearchAty;
import com.raldelor.store.product.ProductTypeEditAty;
import com.raldelor.store.sale.ProductAty;
import com.raldelor.store.sale.ProductDownAty;
import com.raldelor.store.sale.StoreAty;
import com.raldelor.store.scan.ScanAty;
import com.raldelor.store.widget.PromptDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import backend.Model;

public class SalesmanTest extends AppTestCase {

    // ---------------------------------------------------------------- stores

    @Test
    public void storesShowTheSalesmanAndSearchAndRefreshHisStores() {
        StoreAty stores = signIn(SALESMAN_PHONE, StoreAty.class);
        View root = stores.getWindow().getDecorView();
        assertEquals("王业务", text(root, R.id.tv_name));
        assertEquals(SALESMAN_PHONE, text(root, R.id.tv_tel));
        // Two stores at first; the search for "邻里" narrows the count to 1.
        assertEquals("2", text(root, R.id.tv_number));
        type(stores, R.id.et_search, "邻里");
        click(stores, R.id.tv_search);
        ListView list = stores.findViewById(R.id.mlv_content);
        assertEquals("1", text(root, R.id.tv_number));
        // The row is built straight from the adapter, so no layout of the ListView is needed.
        assertEquals("邻里小超市", text(list.getAdapter().getView(0, null, list), R.id.tv_name));
        ((SwipeRequestLayout) stores.findViewById(R.id.srl)).setRefreshing(true);
        settle();
        // The refresh lists both stores again even though the search box still holds the query.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void versionCheckOffersOnlyANewerBuild() {
        signIn(SALESMAN_PHONE, StoreAty.class);
        // No update dialog appears on the first sign-in.
        assertNull(versionDialog());
        server.model().version.no = "2021020101";
        // A second StoreAty is built after the model change so its startup runs the version check
        // again.
        Robolectric.buildActivity(StoreAty.class).setup();
        settle();
        assertEquals("2021020101", text(versionDialog().getWindow().getDecorView(), R.id.tv_versionNo));
    }

    @Test
    public void passwordChangeChecksTheOldOneAndKeepsTheNew() {
        StoreAty stores = signIn(SALESMAN_PHONE, StoreAty.class);
        click(stores, R.id.tv_modifyPassword);
        ModifyPasswordAty modify = follow(stores, ModifyPasswordAty.class);
        type(modify, R.id.ev_oldPassword, "wrong-password");
        type(modify, R.id.ev_newPassword, "87654321");
        type(modify, R.id.ev_ev_againPassword, "87654321");
        click(modify, R.id.btn_save);
        assertEquals("原密码错误", toast());
        // Only the old password is retyped; both new-password fields keep what was typed for the
        // refused attempt.
        type(modify, R.id.ev_oldPassword, PASSWORD);
        click(modify, R.id.btn_save);
        assertTrue(modify.isFinishing());
        assertEquals("87654321", server.model().salesman("1").password);
    }

    @Test
    public void signOutReturnsToTheSignIn() {
        StoreAty stores = signIn(SALESMAN_PHONE, StoreAty.class);
        click(stores, R.id.iv_loginOut);
        confirm(stores);
        assertEquals(LoginAty.class.getName(), shadowOf(stores).getNextStartedActivity().getComponent().getClassName());
        assertTrue(stores.isFinishing());
        // The default passed is true, so reading false shows that sign-out wrote the flag.
        assertFalse(DataStorage.with(stores).getBoolean("isLogin", true));
    }

    // ---------------------------------------------------------------- a store's goods

    @Test
    public void goodsShowTheChosenStoresCategories() {
        ProductAty goods = openStore(1);
        assertEquals("邻里小超市", text(goods.getWindow().getDecorView(), R.id.tv_back));
        assertEquals(2, list(goods, R.id.recycler_type).getAdapter().getItemCount());
        assertEquals("雪碧", text(row(goods, R.id.recycler_product, 1), R.id.tv_productName));
        // Clicking the second category switches the goods list to it.
        row(goods, R.id.recycler_type, 1).performClick();
        assertEquals("未分类", text(goods.getWindow().getDecorView(), R.id.tv_productType));
        assertEquals("手撕面包", text(row(goods, R.id.recycler_product, 0), R.id.tv_productName));
    }

    @Test
    public void sortMovesSelectedGoodsToACategoryAndSavesForTheStore() {
        ProductAty goods = openStore(1);
        menu(goods, "排序");
        // In sort mode, a click on moveView selects a goods row instead of opening its details.
        row(goods, R.id.recycler_type, 1).performClick();
        row(goods, R.id.recycler_product, 0).findViewById(R.id.moveView).performClick();
        click(goods, R.id.tv_selectProductType);
        ProductTypeEditAty types = follow(goods, ProductTypeEditAty.class);
        // Picking the first category in the editor returns to the goods screen with that category
        // as the target.
        row(types, R.id.listView_type, 0).findViewById(R.id.moveView).performClick();
        settle();
        assertEquals("饮料", text(goods.getWindow().getDecorView(), R.id.tv_productType));
        click(goods, R.id.lv_editSuccess);
        assertEquals("保存成功", toast());
        Model.Goods bread = server.model().goods("13");
        assertEquals("5", bread.classifyGoodsId);
        assertEquals(0, bread.rank);
        // Saving leaves the category list with 1 entry where there were 2.
        assertEquals(1, list(goods, R.id.recycler_type).getAdapter().getItemCount());
        assertEquals("手撕面包", text(row(goods, R.id.recycler_product, 0), R.id.tv_productName));
    }

    @Test
    public void pricesAreEditedByButtonAndByTyping() {
        ProductAty goods = openStore(1);
        menu(goods, "编辑价格");
        // One click on iv_addition takes goods "11" to 3.70, both on the server and in the row.
        row(goods, R.id.recycler_product, 0).findViewById(R.id.iv_addition).performClick();
        settle();
        assertEquals("3.70", server.model().goods("11").retailPrice);
        assertEquals("3.70", text(row(goods, R.id.recycler_product, 0), R.id.ev_price));
        EditText price = row(goods, R.id.recycler_product, 1).findViewById(R.id.ev_price);
        price.setText("4.5");
        // The done action submits the typed price, which the server keeps with two decimals: "4.5"
        // is stored as "4.50".
        price.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        assertEquals("4.50", server.model().goods("12").retailPrice);
        // Goods "1" is opened through the other store in detailsAreEditedShelvedAndDeleted, so its
        // unchanged 3.00 shows the edits stayed in this store.
        assertEquals("3.00", server.model().goods("1").retailPrice);
    }

    @Test
    public void offShelfTakesGoodsOffAndCountsAgain() {
        ProductAty goods = openStore(1);
        menu(goods, "商品下架");
        row(goods, R.id.recycler_product, 0).findViewById(R.id.iv_upDown).performClick();
        settle();
        assertEquals("下架成功", toast());
        assertEquals("N", server.model().goods("11").status);
        click(goods, R.id.lv_editSuccess);
        // After leaving edit mode the count text is rebuilt; the tabs are part of the text the
        // screen shows.
        assertTrue(text(goods.getWindow().getDecorView(), R.id.tv_productNumber).contains("售卖中有\t\t1\t\t个"));
    }

    @Test
    public void goodsAreDeletedInABatchAndOneByOne() {
        ProductAty goods = openStore(1);
        // A single delete goes through tv_delete and a prompt, after which the list shifts up and
        // 雪碧 is first.
        row(goods, R.id.recycler_product, 0).findViewById(R.id.tv_delete).performClick();
        confirm(goods);
        assertNull(server.model().goods("11"));
        assertEquals("雪碧", text(row(goods, R.id.recycler_product, 0), R.id.tv_productName));
        menu(goods, "批量删除商品");
        row(goods, R.id.recycler_product, 0).findViewById(R.id.moveView).performClick();
        click(goods, R.id.lv_deleteProduct);
        confirm(goods);
        assertNull(server.model().goods("12"));
        assertEquals("删除成功", toast());
        // Counts the goods left with storeId "1" after both deletes.
        assertEquals(10, server.model().goods.stream().filter(g -> g.storeId.equals("1")).count());
    }

    @Test
    public void searchFindsTheStoresGoodsAndOpensTheirDetails() {
        ProductAty goods = openStore(1);
        click(goods, R.id.iv_search);
        ProductSearchAty search = follow(goods, ProductSearchAty.class);
        // Typing alone starts the search; no button is clicked before settle().
        type(search, R.id.ev_searchContent, "可乐");
        settle();
        assertEquals(1, list(search, R.id.recycler_product).getAdapter().getItemCount());
        row(search, R.id.recycler_product, 0).performClick();
        ProductDetailsAty details = follow(search, ProductDetailsAty.class);
        assertEquals("3.20", text(details.getWindow().getDecorView(), R.id.ev_productPrice));
    }

    @Test
    public void goodsWithoutCodeAreAddedToTheStore() throws IOException {
        ProductAty goods = openStore(1);
        menu(goods, "添加无码商品");
        ProductAddAty add = follow(goods, ProductAddAty.class);
        // Save checks the picture first and only then the category, so each missing field is
        // reported in turn.
        click(add, R.id.tv_save);
        assertEquals("请上传商品图片", toast());
        pickPicture(add);
        click(add, R.id.tv_save);
        assertEquals("请选择商品分类", toast());
        click(add, R.id.tv_productType);
        // The first category in the picker has id "5", as the assertion on the saved goods shows.
        pickFirst();
        type(add, R.id.ev_productName, "手工馒头");
        type(add, R.id.ev_productPrice, "5");
        click(add, R.id.tv_save);
        assertTrue(add.isFinishing());
        // The newest goods is the last one in the model's list.
        Model.Goods added = server.model().goods.get(server.model().goods.size() - 1);
        assertEquals("手工馒头", added.goodsName);
        assertEquals("2", added.storeId);
        assertEquals("5", added.classifyGoodsId);
        assertFalse(added.goodsPicThumbnailUri.isEmpty());
        assertEquals("手工馒头", text(row(goods, R.id.recycler_product, 2), R.id.tv_productName));
    }

    @Test
    public void scannedGoodsAreAddedToOrUpdatedInTheStore() throws IOException {
        ProductAty goods = openStore(1);
        // Called before the scan screen opens.
        grantPictures();
        click(goods, R.id.fv_scanCode);
        ScanAty scan = follow(goods, ScanAty.class);
        // An unknown code yields a toast, and a code the catalogue knows fills the name field.
        assertTrue(CaptureHelper.decoded("6900000000000"));
        settle();
        assertEquals("未查询到相关商品", toast());
        assertTrue(CaptureHelper.decoded("6920000000110"));
        settle();
        assertEquals("百事可乐", text(scan.getWindow().getDecorView(), R.id.ev_productName));
        click(scan, R.id.tv_productType);
        pickFirst();
        click(scan, R.id.btn_save);
        Model.Goods added = server.model().goods.get(server.model().goods.size() - 1);
        assertEquals("6920000000110", added.goodsCode);
        assertEquals("2", added.storeId);
        assertEquals("salesman", added.createByType);
        assertEquals("百事可乐", text(row(goods, R.id.recycler_product, 2), R.id.tv_productName));
        // A code already in this store is reported as added, and the screen then edits that goods:
        // one iv_addition click takes goods "11" to 3.70.
        assertTrue(CaptureHelper.decoded("6920000000011"));
        settle();
        assertEquals("已添加过的商品", toast());
        click(scan, R.id.iv_addition);
        pickPicture(scan);
        click(scan, R.id.btn_save);
        assertEquals("3.70", server.model().goods("11").retailPrice);
        assertEquals("3.00", server.model().goods("1").retailPrice);
    }

    @Test
    public void categoriesAreAddedRenamedAndDeletedForTheStore() {
        ProductAty goods = openStore(1);
        menu(goods, "分类管理");
        ProductTypeEditAty types = follow(goods, ProductTypeEditAty.class);
        // The editor lists 1 category while the goods screen shows 2; adding one below makes these
        // 2 and 3.
        assertEquals(1, list(types, R.id.listView_type).getAdapter().getItemCount());
        // The title bar's menu text opens the dialog for a new category name.
        types.getNavigationMenuText().performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ev_typeName)).setText("零食");
        dialog.findViewById(R.id.tv_determine).performClick();
        settle();
        // snacks is the model's own object, so the rename below is checked on it directly.
        Model.Classify snacks = server.model().classifies.get(server.model().classifies.size() - 1);
        assertEquals("2", snacks.storeId);
        assertEquals(2, list(types, R.id.listView_type).getAdapter().getItemCount());
        assertEquals(3, list(goods, R.id.recycler_type).getAdapter().getItemCount());
        row(types, R.id.listView_type, 1).findViewById(R.id.iv_edit).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ev_typeName)).setText("休闲零食");
        dialog.findViewById(R.id.tv_determine).performClick();
        settle();
        assertEquals("休闲零食", snacks.goodsClassifyName);
        row(types, R.id.listView_type, 1).findViewById(R.id.tv_delete).performClick();
        confirm(types);
        assertNull(server.model().classify(snacks.classifyGoodsId));
        assertEquals(2, list(goods, R.id.recycler_type).getAdapter().getItemCount());
    }

    @Test
    public void offShelfGoodsGoBackOnShelfOpenAndAreDeleted() {
        // Goods "12" is taken off the shelf before the store opens, so the off-shelf screen lists
        // it among its 2 rows.
        server.model().goods("12").status = "N";
        ProductAty goods = openStore(1);
        menu(goods, "已下架商品");
        ProductDownAty down = follow(goods, ProductDownAty.class);
        assertEquals(2, list(down, R.id.recycler_product).getAdapter().getItemCount());
        row(down, R.id.recycler_product, 0).findViewById(R.id.iv_upDown).performClick();
        settle();
        assertEquals("Y", server.model().goods("12").status);
        // Putting row 0 back on the shelf leaves one row, goods "13", which the delete below
        // removes.
        assertEquals(1, list(down, R.id.recycler_product).getAdapter().getItemCount());
        row(down, R.id.recycler_product, 0).performClick();
        ProductDetailsAty details = follow(down, ProductDetailsAty.class);
        click(details, R.id.tv_productType);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The category picker on the details page offers 1 entry.
        assertEquals(1, ((RecyclerView) picker.findViewById(R.id.recycler_content)).getAdapter().getItemCount());
        // The title menu text is clicked first so the next row click selects the row for
        // fv_deleteGroup instead of opening details.
        down.getNavigationMenuText().performClick();
        row(down, R.id.recycler_product, 0).performClick();
        down.findViewById(R.id.fv_deleteGroup).performClick();
        confirm(down);
        assertNull(server.model().goods("13"));
        assertEquals(0, list(down, R.id.recycler_product).getAdapter().getItemCount());
    }

    @Test
    public void detailsAreEditedShelvedAndDeleted() {
        ProductAty goods = openStore(0);
        ProductDetailsAty details = details(goods, 0);
        type(details, R.id.ev_productName, "可口可乐 零度");
        click(details, R.id.tv_save);
        assertTrue(details.isFinishing());
        assertEquals("可口可乐 零度", server.model().goods("1").goodsName);
        assertEquals("可口可乐 零度", text(row(goods, R.id.recycler_product, 0), R.id.tv_productName));
        details = details(goods, 0);
        // Row 0 still opens goods "1" after its rename, so the shelving and delete below act on
        // the same goods.
        click(details, R.id.tv_status);
        confirm(details);
        assertEquals("N", server.model().goods("1").status);
        details = details(goods, 0);
        click(details, R.id.tv_delete);
        confirm(details);
        assertNull(server.model().goods("1"));
        // With goods "1" deleted, 农夫山泉 moves up to row 0.
        assertEquals("农夫山泉", text(row(goods, R.id.recycler_product, 0), R.id.tv_productName));
    }

    // ---------------------------------------------------------------- helpers

    /** Signs the salesman in and opens the goods of his store at position in the stores list. */
    private ProductAty openStore(int position) {
        // The position counts from 0 in the stores list.
        StoreAty stores = signIn(SALESMAN_PHONE, StoreAty.class);
        ListView list = stores.findViewById(R.id.mlv_content);
        // performClick on a detached row works only because the adapter puts the click listener on
        // the row view itself.
        list.getAdapter().getView(position, null, list).performClick();
        return follow(stores, ProductAty.class);
    }

    private ProductDetailsAty details(ProductAty goods, int position) {
        // Outside sort mode, a click on moveView opens the goods' details.
        row(goods, R.id.recycler_product, position).findViewById(R.id.moveView).performClick();
        return follow(goods, ProductDetailsAty.class);
    }

    /** Clicks the goods menu entry with this title. */
    private void menu(ProductAty goods, String title) {
        RecyclerView menu = list(goods, R.id.recycler_menu);
        // row() lays the list out again on each pass, so every entry is bound before its title is
        // read.
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            View entry = row(goods, R.id.recycler_menu, i);
            if (text(entry, R.id.tv_menuTitle).equals(title)) {
                entry.performClick();
                settle();
                return;
            }
        }
        // Failing with the title makes a renamed or missing entry easy to spot.
        throw new AssertionError("no menu entry " + title);
    }

    /** Picks the first entry of the list dialog shown last. */
    private void pickFirst() {
        RecyclerView options = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_content);
        // Without a layout the dialog's list binds no rows and findViewHolderForAdapterPosition(0)
        // returns null.
        layout(options);
        options.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    /** The update dialog on screen, or null. */
    private static Dialog versionDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs can still hold dismissed dialogs, so only one still showing with a
            // tv_versionNo view counts.
            if (dialog.isShowing() && dialog.findViewById(R.id.tv_versionNo) != null) {
                return dialog;
            }
        }
        return null;
    }

    private static RecyclerView list(Activity activity, int listId) {
        return activity.findViewById(listId);
    }

    /** The row at position of a RecyclerView, laid out tall enough to bind every row. */
    private static View row(Activity activity, int listId, int position) {
        RecyclerView list = list(activity, listId);
        layout(list);
        // A position not bound within the 4000-pixel height gives a null holder, and the test
        // fails with a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void layout(View view) {
        // Both sizes are EXACTLY, so the list takes 720 by 4000 pixels whatever its layout params
        // say.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 4000);
    }

    /** Confirms the PromptDialog the activity shows. */
    private void confirm(FragmentActivity activity) {
        // Settles first so the dialog fragment is added and can be found by its tag, the class's
        // simple name.
        settle();
        DialogFragment prompt = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PromptDialog.class.getSimpleName());
        assertNotNull("no prompt", prompt);
        // After clicking prompt_tv_rigftbtn, settle() runs again so the confirmed action reaches
        // the model before the caller asserts.
        prompt.getDialog().findViewById(R.id.prompt_tv_rigftbtn).performClick();
        settle();
    }
}
