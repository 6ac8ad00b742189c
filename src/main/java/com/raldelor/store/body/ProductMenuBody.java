/*
 * Represents one menu entry identified by its title string, and the constants list the known
 * titles. The title is fixed at construction. isSelect has no setter and nothing in the class
 * assigns it, so it always reads false.
 */
package com.raldelor.store.body;

public class ProductMenuBody {
    public final static String MENU_DEFAULT = "";
    public final static String MENU_TITLE_SORT = "排序";
    public final static String MENU_TITLE_TYPE = "分类管理";
    public final static String MENU_TITLE_PRICE = "编辑价格";
    public final static String MENU_TITLE_UP_AND_DOWN = "商品下架";
    public final static String MENU_TITLE_HAS_REMOVED = "已下架商品";
    public final static String MENU_TITLE_DELETE = "批量删除商品";
    public final static String MENU_TITLE_ADD_PRODUCT = "添加无码商品";

    private boolean isSelect;
    private String menuTitle;

    public ProductMenuBody(String menuTitle) {
        this.menuTitle = menuTitle;
    }

    public String getMenuTitle() {
        return menuTitle;
    }


    public boolean isSelect() {
        return isSelect;
    }
}
