/*
 * Dialog for adding or renaming a product category, with the mode chosen by the type passed to the
 * constructor. Confirm checks the trimmed name, then sends addGoodsClass with the store id or
 * modifyGoodsClassify with the category id, using this dialog as the HTTP listener. A successful
 * reply broadcasts a product refresh that carries startLocation. When a listener is set, it also
 * dismisses the dialog and notifies the listener.
 */
package com.raldelor.store.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.annotation.ViewInject;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.net.OnHttpListener;
import com.raldelor.store.R;
import com.raldelor.store.api.StoreProductApi;
import com.raldelor.store.body.Body;
import com.raldelor.store.event.EventProductRefresh;

/**
 * 统一处理商品分类增加、修改
 */
public class ProductTypeEditDialog extends DefaultDialog implements OnHttpListener {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    /**
     * Only SHOW_TYPE_ADD selects add mode. Any other value, not just SHOW_TYPE_EDIT, is treated as
     * edit.
     */
    private int mShowType;
    private String classifyGoodsId;

    public static final int SHOW_TYPE_ADD = 2000;
    public static final int SHOW_TYPE_EDIT = 1000;

    private StoreProductApi productApi;
    private String goodsClassifyName;
    @ViewInject(R.id.ev_typeName)
    private EditText ev_typeName;

    @ViewInject(R.id.tv_cancel)
    private TextView tv_cancel;

    @ViewInject(R.id.tv_determine)
    private TextView tv_determine;

    private String mStoreID;

    /**
     * Category id, used only in edit mode. Set it before confirm is pressed.
     */
    public ProductTypeEditDialog setClassifyGoodsId(String classifyGoodsId) {
        this.classifyGoodsId = classifyGoodsId;
        return this;
    }

    /**
     * Store id, used only in add mode.
     */
    public ProductTypeEditDialog setStoreID(String storeID) {
        this.mStoreID = storeID;
        return this;
    }

    /**
     * The screen the user came from (EventProductRefresh.START_*), passed back in the refresh
     * broadcast.
     */
    private int startLocation;

    public ProductTypeEditDialog setStartLocation(int startLocation) {
        this.startLocation = startLocation;
        return this;
    }

    public ProductTypeEditDialog(Context mContext, int type) {
        super(mContext);
        this.mShowType = type;
        this.productApi = new StoreProductApi();
        initView();
    }

    /**
     * goodsClassifyName is assigned before initView so that edit mode can prefill the field. With
     * the two-argument constructor it stays null.
     */
    public ProductTypeEditDialog(Context mContext, int type, String goodsClassifyName) {
        super(mContext);
        this.mShowType = type;
        this.goodsClassifyName = goodsClassifyName;
        this.productApi = new StoreProductApi();
        initView();
    }

    @Override
    protected void initView() {
        if (mShowType == SHOW_TYPE_ADD) {
            tv_title.setText("新增分类");
        } else {
            ev_typeName.setText(goodsClassifyName);
            tv_title.setText("修改分类");
        }

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ev_typeName.getText().toString().trim().isEmpty()) {
                    // An empty name shows the field's hint as the error message.
                    Toast.makeText(mContext, ev_typeName.getHint(), Toast.LENGTH_SHORT).show();
                } else {
                    if (mShowType == SHOW_TYPE_ADD) {
                        productApi.addGoodsClass(mStoreID, ev_typeName.getText().toString().trim(), ProductTypeEditDialog.this);
                    } else {
                        productApi.modifyGoodsClassify(ev_typeName.getText().toString().trim(), classifyGoodsId, ProductTypeEditDialog.this);
                    }
                }
            }
        });
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        // Transport failures get a fixed retry message instead of a server message.
        Toast.makeText(mContext, "保存失败,请重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        Body body = JsonParser.parseJSONObject(Body.class, response.body());

        if (body.isSuccessful()) {
            // Receivers identify the event by the simple class name of EventProductRefresh and
            // read the "receiverData" extra.
            mContext.sendBroadcast(new Intent(EventProductRefresh.class.getSimpleName())
                    .putExtra("receiverData", new EventProductRefresh(startLocation)));
            // The dialog closes only when a listener is set. Without a listener it stays open
            // after a successful save.
            if (listener != null) {
                dismiss();
                listener.onEditSuccess();
            }
        }
        // Shown for both outcomes, so a rejected save reports the server's message and the dialog
        // stays open.
        Toast.makeText(mContext, body.getMsg(), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_product_type_edit;
    }

    @Override
    public float getWidth() {
        // 90 percent of the screen width, so 972 px on a 1080 px screen.
        return 0.9f;
    }

    private OnProductTypeEditListener listener;

    public ProductTypeEditDialog setOnProductTypeEditListener(OnProductTypeEditListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnProductTypeEditListener {
        void onEditSuccess();
    }

}
