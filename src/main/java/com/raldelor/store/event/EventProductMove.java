/*
 * Carries a product that is being moved on screen: its item X and Y coordinates, whether a move is
 * needed, a Bitmap image and the product's edit data. It does not implement Parcelable, so it
 * holds the references it is given directly, and its setters can replace any field after
 * construction.
 */
package com.raldelor.store.event;

import android.graphics.Bitmap;

import com.raldelor.store.body.ProductEditBody;

/**
 * 商品的移动事件
 */
public class EventProductMove {
    //X轴
    private int itemX;
    //Y轴
    private int itemY;
    //是否需要移动
    private boolean isWhetherMove;
    //图片
    private Bitmap bitmap;
    //商品信息
    private ProductEditBody productEditBody;

    public EventProductMove(int itemX, int itemY, boolean isWhetherMove, Bitmap bitmap, ProductEditBody productEditBody) {
        this.itemX = itemX;
        this.itemY = itemY;
        this.isWhetherMove = isWhetherMove;
        // The Bitmap is kept by reference, not copied, so recycling it elsewhere also affects the
        // image this object holds.
        this.bitmap = bitmap;
        this.productEditBody = productEditBody;
    }

    public int getItemX() {
        return itemX;
    }

    public void setItemX(int itemX) {
        this.itemX = itemX;
    }

    public int getItemY() {
        return itemY;
    }

    public void setItemY(int itemY) {
        this.itemY = itemY;
    }

    public boolean isWhetherMove() {
        return isWhetherMove;
    }

    public void setWhetherMove(boolean whetherMove) {
        isWhetherMove = whetherMove;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public ProductEditBody getProductEditBody() {
        return productEditBody;
    }

    public void setProductEditBody(ProductEditBody productEditBody) {
        this.productEditBody = productEditBody;
    }
}
