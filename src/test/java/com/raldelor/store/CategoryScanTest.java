/*
 * Drives the category editor and the scan screen of a signed-in store through the UI, then checks
 * both what is shown and what the test server's model holds. Each test opens its screen through a
 * helper that signs in and follows the started activity. It then acts by clicking views, calling
 * settle after each step that waits on the server. The main activity is kept in a field so later
 * steps can check the goods tab or open the scan screen again.
 */
package com.raldelor.store;

import static com.raldelor.store.GoodsTest.drag;
import static com.raldelor.store.GoodsTest.pick;
import static com.raldelor.store.GoodsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.king.zxing.CaptureHelper;
import com.raldelor.store.main.MainAty;
import com.raldelor.store.product.ProductAddAty;
import com.raldelor.store.product.ProductTypeEditAty;
import com.raldelor.store.scan.ScanAty;
import com.raldelor.store.widget.PromptDialog;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.Model;

/** Category management from the goods tab, and scanning a code to add or update goods. */
@Config(qualifiers = "h2000dp")
public class CategoryScanTest extends AppTestCase {

    /**
     * Set by openCategories or openScan; tests later read the goods tab from it and use it to
     * reopen the scan screen.
     */
    private MainAty main;

    @Test
    public void categoriesAreAddedRenamedAndDeleted() {
        ProductTypeEditAty types = openCategories();
        RecyclerView list = types.findViewById(R.id.listView_type);
        // The first category row shows all, on-shelf and off-shelf counts, and for the seeded data
        // 3 = 2 + 1.
        assertEquals("商品数量：3 已上架：2 已下架：1", text(row(list, 0), R.id.tv_allNumber) + " "
                + text(row(list, 0), R.id.tv_upNumber) + " " + text(row(list, 0), R.id.tv_downNumber));

        // The navigation menu text opens the add dialog; an empty name is refused with a toast,
        // and the named category then appears in row 4 of the editor list.
        types.getNavigationMenuText().performClick();
        editDialog("");
        assertEquals("请输入分类名称", toast());
        editDialog("冷冻");
        assertEquals("分类已添加", toast());
        assertEquals("冷冻", text(row(list, 4), R.id.tv_typeName));

        // Renaming row 0 changes category "1" in the server model as well as the row label.
        row(list, 0).findViewById(R.id.iv_edit).performClick();
        editDialog("饮品");
        assertEquals("饮品", server.model().classify("1").goodsClassifyName);
        assertEquals("饮品", text(row(list, 0), R.id.tv_typeName));

        // Deleting row 1 only runs once the prompt's right button is pressed; afterwards category
        // "2" is gone and goods "4" holds classify id "x".
        row(list, 1).findViewById(R.id.tv_delete).performClick();
        settle();
        PromptDialog prompt = (PromptDialog) types.getSupportFragmentManager().findFragmentByTag(PromptDialog.class.getSimpleName());
        prompt.requireView().findViewById(R.id.prompt_tv_rigftbtn).performClick();
        settle();
        assertEquals("分类已删除", toast());
        assertNull(server.model().classify("2"));
        assertEquals("x", server.model().goods("4").classifyGoodsId);
        // The editor list ends with 4 rows and the goods tab's category list with 5, whose first
        // row shows the new name.
        assertEquals(4, list.getAdapter().getItemCount());
        RecyclerView tabTypes = main.findViewById(R.id.recycler_type);
        assertEquals(5, tabTypes.getAdapter().getItemCount());
        assertEquals("饮品", text(row(tabTypes, 0), R.id.tv_title));
    }

    @Test
    public void categoriesAreReorderedByDrag() throws Exception {
        ProductTypeEditAty types = openCategories();
        // Dragging row 0 down to row 2 moves it past two rows, so ids 1, 2, 3 become 2, 3, 1,
        // which the ranks below check; the tab heading then names the new first category.
        drag(types.findViewById(R.id.listView_type), 0, 2);
        settle();
        Model model = server.model();
        assertTrue(model.classify("2").rank < model.classify("3").rank);
        assertTrue(model.classify("3").rank < model.classify("1").rank);
        assertEquals("零食", text(main.getWindow().getDecorView(), R.id.tv_productType));
    }

    @Test
    public void scanningAStoreCodeFillsTheFormAndUpdatesTheGoods() {
        ScanAty scan = openScan();
        // decoded returns true once the scan screen accepts the code; a code already in the store
        // fills the form from the stored goods.
        assertTrue(CaptureHelper.decoded("6920000000011"));
        settle();
        assertEquals("已添加过的商品", toast());
        View form = scan.getWindow().getDecorView();
        assertEquals("可口可乐 饮料 3.00", text(form, R.id.ev_productName) + " " + text(form, R.id.tv_productType)
                + " " + text(form, R.id.ev_productPrice));
        // Two steps up and one down from 3.00 give 3.50, so each step is 0.50.
        click(scan, R.id.iv_addition);
        click(scan, R.id.iv_addition);
        click(scan, R.id.iv_minus);
        click(scan, R.id.btn_save);
        assertEquals("商品已更新", toast());
        assertEquals("3.50", server.model().goods("1").retailPrice);
        // After saving, the start group is shown again and the form is cleared for the next code.
        assertEquals(View.VISIBLE, scan.findViewById(R.id.groupStart).getVisibility());
        assertEquals("", text(form, R.id.ev_productName));
    }

    @Test
    public void scanningATemplateCodeAddsItWithPictureAndCategory() throws Exception {
        ScanAty scan = openScan();
        // A template code fills the name, but saving still needs a picture and then a category,
        // checked in that order.
        CaptureHelper.decoded("6920000000127");
        settle();
        assertEquals("老坛酸菜牛肉面", text(scan.getWindow().getDecorView(), R.id.ev_productName));
        click(scan, R.id.btn_save);
        assertEquals("请上传商品图片", toast());
        pickPicture(scan);
        settle();
        click(scan, R.id.btn_save);
        assertEquals("请选择商品分类", toast());
        click(scan, R.id.tv_productType);
        pick("零食");
        click(scan, R.id.btn_save);
        assertEquals("商品已添加", toast());
        // The new goods is the last one in the model and carries the scanned code, category "2"
        // chosen in the picker, and store "1".
        Model.Goods goods = server.model().goods.get(server.model().goods.size() - 1);
        assertEquals("6920000000127 老坛酸菜牛肉面 2 1", goods.goodsCode + " " + goods.goodsName + " "
                + goods.classifyGoodsId + " " + goods.storeId);
        assertTrue(goods.goodsPicUri.startsWith("upload/"));
    }

    @Test
    public void anUnknownCodeGivesItsMessageAndScanningGoesOn() {
        ScanAty scan = openScan();
        // An unknown code shows its toast and leaves the start group visible, so the next scan is
        // accepted without any reset.
        CaptureHelper.decoded("1234567890123");
        settle();
        assertEquals("未查询到相关商品", toast());
        assertEquals(View.VISIBLE, scan.findViewById(R.id.groupStart).getVisibility());
        assertTrue(CaptureHelper.decoded("6920000000042"));
        settle();
        assertEquals("乐事薯片", text(scan.getWindow().getDecorView(), R.id.ev_productName));
        click(scan, R.id.btn_again);
        assertEquals(View.VISIBLE, scan.findViewById(R.id.groupStart).getVisibility());
    }

    @Test
    public void scanLinksOpenAddGoodsTheGoodsTabOrGoBack() {
        ScanAty scan = openScan();
        // Each link finishes the scan screen: the add link starts the add-goods screen, the goods
        // link leaves the main activity on its goods tab, and back only closes.
        click(scan, R.id.tv_addProduct);
        assertTrue(scan.isFinishing());
        assertEquals(ProductAddAty.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());

        click(main, R.id.tv_scan);
        scan = follow(main, ScanAty.class);
        click(scan, R.id.tv_productManage);
        assertTrue(scan.isFinishing());
        assertTrue(((RadioButton) main.findViewById(R.id.rb_good)).isChecked());

        click(main, R.id.tv_scan);
        scan = follow(main, ScanAty.class);
        click(scan, R.id.iv_back);
        assertTrue(scan.isFinishing());
    }

    /**
     * Row 5 of the goods tab menu leads to the category editor.
     */
    private ProductTypeEditAty openCategories() {
        main = signIn(STORE_PHONE, MainAty.class);
        click(main, R.id.rb_good);
        RecyclerView menu = main.findViewById(R.id.recycler_menu);
        row(menu, 5).performClick();
        return follow(main, ProductTypeEditAty.class);
    }

    /**
     * Grants camera and storage permissions on the application before the scan screen is opened
     * from the main activity.
     */
    private ScanAty openScan() {
        main = signIn(STORE_PHONE, MainAty.class);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        click(main, R.id.tv_scan);
        return follow(main, ScanAty.class);
    }

    /** Types the name into the category dialog on screen and confirms. */
    private void editDialog(String name) {
        // Uses the most recent dialog; settle lets the server answer reach the screen before the
        // caller checks toasts or rows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.ev_typeName)).setText(name);
        dialog.findViewById(R.id.tv_determine).performClick();
        settle();
    }
}
