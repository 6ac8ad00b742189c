/*
 * Shows a product form that both adds and edits goods, either for the logged-in store or for a
 * sales account acting on a store, with the mode chosen by the start location in the launching
 * Intent. onPrepare creates the product API for that mode and, when editing, requests the details,
 * whose reply fills the form. Every request passes this activity as its callback, so onHttpSucceed
 * tells replies apart by substrings of the request URL and routes each one to the form, the
 * category dialog, the image fields, or a refresh broadcast followed by finish. A picked image
 * must be uploaded first, because the URLs it returns are what a later save sends.
 */
package com.raldelor.store.product;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.InputFilter;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.image.ImageSelector;
import com.android.io.IOUtils;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.raldelor.store.R;
import com.raldelor.store.api.PublicApi;
import com.raldelor.store.api.SalesProductApi;
import com.raldelor.store.api.StoreProductApi;
import com.raldelor.store.app.BaseAty;
import com.raldelor.store.body.Body;
import com.raldelor.store.body.ProductDetailsBody;
import com.raldelor.store.body.StoreClassifyBody;
import com.raldelor.store.body.SubmitDeleteGoodsBody;
import com.raldelor.store.body.SubmitOffShelfBody;
import com.raldelor.store.body.UploadImageBody;
import com.raldelor.store.event.EventProductRefresh;
import com.raldelor.store.utils.DefaultUtils;
import com.raldelor.store.utils.ImageLoader;
import com.raldelor.store.utils.UserHelper;
import com.raldelor.store.widget.MoneyInputFilter;
import com.raldelor.store.widget.PromptDialog;
import com.raldelor.store.widget.ShowDefaultListItemDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen behaviour lives in BaseAty hooks: the layout and prepare hooks, the two HTTP callbacks,
 * and the permission and image-selection callbacks.
 */
public class ProductDetailsAty extends BaseAty {

    /**
     * Intent extra keys written by the launchers below and read back in onPrepare; the start
     * location falls back to -1 when absent.
     */
    private static final String KEY_START_LOCATION = "startLocation";
    private static final String KEY_GOODS_ID = "goodsID";
    private static final String KEY_STORE_ID = "storeID";

    @ViewInject(R.id.iv_thumb)
    private ImageView iv_thumb;
    @ViewInject(R.id.fv_thumbAdd)
    private FrameLayout fv_thumbAdd;
    @ViewInject(R.id.ev_productName)
    private EditText ev_productName;
    @ViewInject(R.id.productCodeTips)
    private TextView productCodeTips;
    @ViewInject(R.id.ev_productCode)
    private EditText ev_productCode;
    @ViewInject(R.id.ev_productAttributes)
    private EditText ev_productAttributes;
    @ViewInject(R.id.ev_productBrand)
    private EditText ev_productBrand;
    @ViewInject(R.id.tv_productType)
    private TextView tv_productType;
    @ViewInject(R.id.ev_productVendor)
    private EditText ev_productVendor;
    @ViewInject(R.id.ev_productOrigin)
    private EditText ev_productOrigin;
    @ViewInject(R.id.ev_productPrice)
    private EditText ev_productPrice;
    @ViewInject(R.id.tv_status)
    private CheckedTextView tv_status;
    @ViewInject(R.id.tv_delete)
    private TextView tv_delete;
    @ViewInject(R.id.tv_thumbTips)
    private TextView tv_thumbTips;

    /**
     * onPrepare creates only one of the two product APIs, matching the mode; the status and delete
     * handlers pick their API by testing storeProductApi for null and rely on that.
     */
    private PublicApi publicApi;
    private StoreProductApi storeProductApi;
    private SalesProductApi salesProductApi;

    /**
     * Read once in onPrepare, the mode picks the save call and the category request, and it is
     * sent in every refresh broadcast; mGoodsID is set only in the two detail modes, and mStoreID
     * comes from the login in store modes and from the Intent in sales modes.
     */
    private int mStartLocation;
    private String mGoodsID, mStoreID;

    /**
     * Add mode for the caller's own store; onPrepare takes the store ID from the login, so none is
     * passed.
     */
    public static void startActivity(Context context, int startLocation) { // 新增
        Intent intent = new Intent(context, ProductDetailsAty.class);
        intent.putExtra(KEY_START_LOCATION, startLocation);
        context.startActivity(intent);
    }

    /**
     * Sales-side add; the store ID must travel in the Intent, since sales modes read it only from
     * there.
     */
    public static void salesStartActivity(Context context, int startLocation, String storeId) { // 业务人员 ->新增
        Intent intent = new Intent(context, ProductDetailsAty.class);
        intent.putExtra(KEY_START_LOCATION, startLocation);
        intent.putExtra(KEY_STORE_ID, storeId);
        context.startActivity(intent);
    }
    /**
     * Edit mode for the caller's store; the goods ID is what onPrepare sends to the details
     * request.
     */
    public static void startActivity(Context context, int startLocation, String goodsId) { // 编辑
        Intent intent = new Intent(context, ProductDetailsAty.class);
        intent.putExtra(KEY_START_LOCATION, startLocation);
        intent.putExtra(KEY_GOODS_ID, goodsId);
        context.startActivity(intent);
    }
    /**
     * Sales-side edit carries both IDs: the store ID for the category request, and the goods ID
     * for details, status and delete.
     */
    public static void salesStartActivity(Context context, int startLocation, String goodsId,String storeId) { // 业务人员 -> 编辑
        Intent intent = new Intent(context, ProductDetailsAty.class);
        intent.putExtra(KEY_START_LOCATION, startLocation);
        intent.putExtra(KEY_GOODS_ID, goodsId);
        intent.putExtra(KEY_STORE_ID, storeId);
        context.startActivity(intent);
    }

    /**
     * Path of the local file decoded from the picked image, deleted once the upload succeeds.
     */
    private String mFilePath;
    /**
     * The camera's photo behind the picked image, deleted with the local copy after the upload;
     * null for a picture picked from the gallery.
     */
    private String mCameraPath;
    /**
     * Server URLs of the full image and its compressed copy. They are empty until an upload or
     * loaded details set them, and both set the pair together, so save checks only the thumbnail
     * one.
     */
    private String mGoodsPicUri = "", mGoodsPicThumbnailUri = "";
    /**
     * Categories from the category reply; the dialog listener indexes this list by the clicked
     * position, so it must keep the order of the names the dialog shows.
     */
    private List<StoreClassifyBody> storeClassifyBodyList = null;
    /**
     * Loaded details; null in add modes and until the details reply arrives, which gates the
     * status toggle and both modify saves.
     */
    private ProductDetailsBody mProductDetailsBody;
    /**
     * Built on the first category reply and then reused, so later taps on the category field show
     * it without a new request.
     */
    private ShowDefaultListItemDialog defaultListItemDialog;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_product_details;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        setNavigationTitle("添加商品");
        publicApi = new PublicApi();

        // setFilters replaces any filters the price field had, leaving only this money filter on
        // it.
        MoneyInputFilter moneyInputFilter = new MoneyInputFilter();
        moneyInputFilter.setDecimalLength(2);
        moneyInputFilter.setMaxValue(10000);
        InputFilter[] inputFilters = {moneyInputFilter};
        ev_productPrice.setFilters(inputFilters);

        // Each mode sets its API and store ID; the two detail modes also request the goods details
        // at once, and the reply fills the form.
        mStartLocation = getIntent().getIntExtra(KEY_START_LOCATION, -1);
        switch (mStartLocation) {
            case EventProductRefresh.START_STORE_ADD: // 店铺新增
                storeProductApi = new StoreProductApi();
                mStoreID = UserHelper.getLoginID();
                break;
            case EventProductRefresh.START_SALES_ADD: // 业务人员新增
                salesProductApi = new SalesProductApi();
                mStoreID = getIntent().getStringExtra(KEY_STORE_ID);
                break;
            case EventProductRefresh.START_STORE_LOOK: // 店铺商品详情
                storeProductApi = new StoreProductApi();
                mStoreID = UserHelper.getLoginID();
                mGoodsID = getIntent().getStringExtra(KEY_GOODS_ID);
                storeProductApi.goodsDetails(mGoodsID, this);
                break;
            case EventProductRefresh.START_SALES_LOOK: // 业务人员商品详情
                salesProductApi = new SalesProductApi();
                mGoodsID = getIntent().getStringExtra(KEY_GOODS_ID);
                mStoreID = getIntent().getStringExtra(KEY_STORE_ID);
                salesProductApi.goodsDetails(mGoodsID, this);
                break;
        }
    }

    @OnClick({R.id.iv_thumb, R.id.tv_save, R.id.tv_status, R.id.tv_delete, R.id.tv_productType})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_thumb:
                // Asks for storage and camera access; the picker opens only from
                // onRequestPermissionsSucceed, once these are granted.
                checkRunTimePermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
                break;
            case R.id.tv_save:
                // The thumbnail URL is non-empty only after an upload, or after loaded details
                // that had both URLs.
                if (mGoodsPicThumbnailUri == null || mGoodsPicThumbnailUri.isEmpty()) {
                    showToast("请上传商品图片");
                    break;
                }
                // The category ID lives in the field's tag, set by loaded details or by a dialog
                // pick; the field's hint doubles as the error toast.
                if (tv_productType.getTag() == null || ((String) tv_productType.getTag()).isEmpty()) {
                    showToast(tv_productType.getHint().toString());
                    break;
                }
                // The dialog is closed by the HTTP callbacks, or directly by the modify saves when
                // details have not loaded.
                showLoadingDialog(LoadingMode.DIALOG);
                switch (mStartLocation) {
                    case EventProductRefresh.START_STORE_ADD:
                        saveStoreCreateProduct();
                        break;
                    case EventProductRefresh.START_STORE_LOOK:
                        saveStoreModifyProduct();
                        break;
                    case EventProductRefresh.START_SALES_ADD:
                        saveSalesCreateProduct();
                        break;
                    case EventProductRefresh.START_SALES_LOOK:
                        saveSalesModifyProduct();
                        break;
                }
                break;
            case R.id.tv_status:
                // Toggling needs the loaded status, both to word the prompt and to flip it on
                // success.
                if (mProductDetailsBody != null) {
                    new PromptDialog().setContent("是否确认" + (mProductDetailsBody.getStatus().equals("Y") ? "下架" : "上架") + "当前商品?").setPromptListener(new PromptDialog.PromptListener() {
                        @Override
                        public void onButtonListener(final int which) {
                            switch (which) {
                                case PromptDialog.BTN_RIGHT: // 确认按钮
                                    // Disabled until a reply arrives, so a second tap cannot send
                                    // a duplicate request; the reply handlers enable it again.
                                    tv_status.setEnabled(false);
                                    showLoadingDialog(LoadingMode.DIALOG);
                                    // The request takes a list of IDs, which here holds only this
                                    // product.
                                    SubmitOffShelfBody body = new SubmitOffShelfBody();
                                    List<String> list = new ArrayList<>();
                                    list.add(mGoodsID);
                                    body.setIds(list);
                                    // storeProductApi is non-null exactly in the store modes, so
                                    // this choice follows the mode.
                                    if (storeProductApi != null) {
                                        storeProductApi.goodsOffShelf(DefaultUtils.fromString(body), ProductDetailsAty.this);
                                    } else {
                                        salesProductApi.goodsOffShelf(DefaultUtils.fromString(body), ProductDetailsAty.this);
                                    }
                                    break;
                            }
                        }
                    }).show(getSupportFragmentManager(), PromptDialog.class.getSimpleName());
                }
                break;
            case R.id.tv_delete:
                new PromptDialog().setContent("是否确认删除当前商品?").setPromptListener(new PromptDialog.PromptListener() {
                    @Override
                    public void onButtonListener(final int which) {
                        switch (which) {
                            case PromptDialog.BTN_RIGHT: // 确认按钮
                                // Disabled while the delete is in flight; a failed reply enables
                                // it again, and a successful one finishes the screen.
                                tv_delete.setEnabled(false);
                                showLoadingDialog(LoadingMode.DIALOG);
                                SubmitDeleteGoodsBody body = new SubmitDeleteGoodsBody();
                                List<String> list = new ArrayList<>();
                                list.add(mGoodsID);
                                body.setGoodsIds(list);
                                // Same API choice as the status toggle: store modes have
                                // storeProductApi, sales modes only salesProductApi.
                                if (storeProductApi != null) {
                                    storeProductApi.delGoods(DefaultUtils.fromString(body), ProductDetailsAty.this);
                                } else {
                                    salesProductApi.delGoods(DefaultUtils.fromString(body), ProductDetailsAty.this);
                                }
                                break;
                        }
                    }
                }).show(getSupportFragmentManager(), PromptDialog.class.getSimpleName());
                break;
            case R.id.tv_productType:
                // The first tap fetches the store's categories with an empty second argument, and
                // the reply builds the dialog. If that reply fails, nothing is cached, so the next
                // tap asks again.
                if (defaultListItemDialog == null) {
                    switch (mStartLocation) {
                        case EventProductRefresh.START_STORE_ADD:
                        case EventProductRefresh.START_STORE_LOOK:
                            storeProductApi.onlyGoodsClassify(mStoreID, "", this);
                            break;
                        case EventProductRefresh.START_SALES_ADD:
                        case EventProductRefresh.START_SALES_LOOK:
                            salesProductApi.onlyGoodsClassify(mStoreID, "", this);
                            break;
                    }
                } else {
                    defaultListItemDialog.show();
                }
                break;
        }
    }

    /**
     * Copies loaded details into the form. The image and both URL fields are taken only when both
     * URLs are present, so a half-filled pair keeps the empty defaults and save still demands an
     * upload.
     */
    private void showProductData() {
        if (mProductDetailsBody != null) {
            if (mProductDetailsBody.getGoodsPicUri() != null && !mProductDetailsBody.getGoodsPicUri().isEmpty() && mProductDetailsBody.getGoodsPicThumbnailUri() != null && !mProductDetailsBody.getGoodsPicThumbnailUri().isEmpty()) {
                ImageLoader.showRadiusCenterCrop(ProductDetailsAty.this, UserHelper.getFileUrl(mProductDetailsBody.getGoodsPicThumbnailUri()), iv_thumb, 20);
                mGoodsPicUri = mProductDetailsBody.getGoodsPicUri();
                mGoodsPicThumbnailUri = mProductDetailsBody.getGoodsPicThumbnailUri();
                tv_thumbTips.setVisibility(View.VISIBLE);
            }
            ev_productName.setText(mProductDetailsBody.getGoodsName());
            // The code row is shown only when the product has a code; the add calls never send
            // one.
            if (mProductDetailsBody.getGoodsCode() != null && !mProductDetailsBody.getGoodsCode().isEmpty()) {
                ev_productCode.setText(mProductDetailsBody.getGoodsCode());
                ev_productCode.setVisibility(View.VISIBLE);
                productCodeTips.setVisibility(View.VISIBLE);
            }
            ev_productAttributes.setText(mProductDetailsBody.getSpecification());
            ev_productBrand.setText(mProductDetailsBody.getBrand());
            tv_productType.setText(mProductDetailsBody.getGoodsClassifyName());
            // The tag takes the category ID that save sends back unchanged unless the user picks
            // another.
            tv_productType.setTag(mProductDetailsBody.getClassifyGoodsId());
            ev_productVendor.setText(mProductDetailsBody.getManufacturer());
            ev_productOrigin.setText(mProductDetailsBody.getPlaceOfOrigin());
            ev_productPrice.setText(mProductDetailsBody.getRetailPrice());
            // Only "Y" checks the control; any other value reads as unchecked, and save later maps
            // checked back to "Y" and unchecked to "N".
            tv_status.setChecked(mProductDetailsBody.getStatus().equals("Y"));
            tv_status.setText(mProductDetailsBody.getStatus().equals("Y") ? "下架" : "上架");
        }

    }

    /**
     * Keeps the list for the click listener and lists names in the same order, so a clicked
     * position maps back to its entry; a null list shows nothing.
     */
    private void showDefaultListItemDialog(List<StoreClassifyBody> list) {
        if (list != null) {
            storeClassifyBodyList = list;
            List<String> classifyNames = new ArrayList<>();
            for (StoreClassifyBody body : list) {
                classifyNames.add(body.getGoodsClassifyName());
            }
            if (defaultListItemDialog == null) {
                defaultListItemDialog = new ShowDefaultListItemDialog(ProductDetailsAty.this, ProductDetailsAty.this, classifyNames);
                defaultListItemDialog.setOnDefaultListItemClickListener(new ShowDefaultListItemDialog.OnDefaultListItemClickListener() {
                    @Override
                    public void onCommunityAttrs(String value, int position, int showType) {
                        // A pick sets the tag to the category ID sent on save, and the text to its
                        // name, which refresh broadcasts also carry.
                        tv_productType.setTag(storeClassifyBodyList.get(position).getClassifyGoodsId());
                        tv_productType.setText(storeClassifyBodyList.get(position).getGoodsClassifyName());
                    }
                });
            }
            // Failures from showing the dialog are printed and ignored rather than ending the
            // activity.
            try {
                defaultListItemDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void saveStoreCreateProduct() {
        // Adding uses the store ID chosen in onPrepare: the logged-in account (1002).
        storeProductApi.storeAddGoodsWithoutGoodsCode(
                mGoodsPicUri,
                mGoodsPicThumbnailUri,
                mStoreID,
                ev_productName.getText().toString().trim(),
                ev_productAttributes.getText().toString().trim(),
                ev_productBrand.getText().toString().trim(),
                ev_productVendor.getText().toString().trim(),
                ev_productOrigin.getText().toString().trim(),
                (String) tv_productType.getTag(),
                ev_productPrice.getText().toString().trim(),
                tv_status.isChecked() ? "Y" : "N", this
        );
    }

    private void saveStoreModifyProduct() {
        if (mProductDetailsBody != null) {
            // Editing needs the loaded details for the goods ID. If the details have not arrived,
            // nothing is sent and the loading dialog is closed again.
            storeProductApi.storeModifyGoods(
                    mGoodsPicUri,
                    mGoodsPicThumbnailUri,
                    mProductDetailsBody.getGoodsId(),
                    ev_productName.getText().toString().trim(),
                    ev_productAttributes.getText().toString().trim(),
                    ev_productBrand.getText().toString().trim(),
                    ev_productVendor.getText().toString().trim(),
                    ev_productOrigin.getText().toString().trim(),
                    (String) tv_productType.getTag(),
                    ev_productPrice.getText().toString().trim(),
                    tv_status.isChecked() ? "Y" : "N", this
            );
        } else {
            dismissLoadingDialog();
        }
    }

    /**
     * Same fields as the store add, but sent through the sales API with the store ID taken from
     * the Intent.
     */
    private void saveSalesCreateProduct() {
        salesProductApi.salesAddGoodsWithoutGoodsCode(
                mGoodsPicUri,
                mGoodsPicThumbnailUri,
                mStoreID,
                ev_productName.getText().toString().trim(),
                ev_productAttributes.getText().toString().trim(),
                ev_productBrand.getText().toString().trim(),
                ev_productVendor.getText().toString().trim(),
                ev_productOrigin.getText().toString().trim(),
                (String) tv_productType.getTag(),
                ev_productPrice.getText().toString().trim(),
                tv_status.isChecked() ? "Y" : "N", this
        );
    }

    private void saveSalesModifyProduct() {
        // As with the store edit, when details have not loaded nothing is sent and the dialog is
        // closed.
        if (mProductDetailsBody != null) {
            salesProductApi.salesModifyGoods(
                    mGoodsPicUri,
                    mGoodsPicThumbnailUri,
                    mProductDetailsBody.getGoodsId(),
                    ev_productName.getText().toString().trim(),
                    ev_productAttributes.getText().toString().trim(),
                    ev_productBrand.getText().toString().trim(),
                    ev_productVendor.getText().toString().trim(),
                    ev_productOrigin.getText().toString().trim(),
                    (String) tv_productType.getTag(),
                    ev_productPrice.getText().toString().trim(),
                    tv_status.isChecked() ? "Y" : "N", this
            );
        } else {
            dismissLoadingDialog();
        }
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        // The loading dialog closes first for every reply, whichever request it answers.
        dismissLoadingDialog();
        // Each reply is parsed into the common envelope first; its success flag then decides
        // between the URL branches and the error toast.
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (body.isSuccessful()) {
            // Add and modify for both roles end the same way: a refresh broadcast with the mode
            // and category name, then finish.
            if (response.url().contains("storeAppApi/goodsCenter/addGoodsWithoutGoodsCode") || response.url().contains("storeAppApi/goodsCenter/modifyGoods") || response.url().contains("salesmanAppApi/store/modifyGoods") || response.url().contains("salesmanAppApi/store/addGoodsWithoutGoodsCode")) {
                // The broadcast action is the event class's simple name, and the event rides under
                // the "receiverData" extra; receivers must match both.
                sendBroadcast(new Intent(EventProductRefresh.class.getSimpleName())
                        .putExtra("receiverData", new EventProductRefresh(mStartLocation, tv_productType.getText().toString().trim())));
                finish();
            } else if (response.url().contains("onlyGoodsClassify")) {
                // The data array becomes the category list; the dialog is built on the first reply
                // and only shown on later ones.
                showDefaultListItemDialog(JsonParser.parseJSONArray(StoreClassifyBody.class, body.getData()));
            } else if (response.url().contains("goodsDetails") || response.url().contains("detailGoods")) {
                // Both details URL forms, one per API, land here; the body is stored before
                // showProductData reads it.
                mProductDetailsBody = JsonParser.parseJSONObject(ProductDetailsBody.class, body.getData());
                showProductData();
            } else if (response.url().contains("uploadImageZoom")) {
                // The upload returns a full URL and a compressed one. The preview here loads the
                // full image, while loaded details show the thumbnail.
                UploadImageBody uploadImageBody = JsonParser.parseJSONObject(UploadImageBody.class, body.getData());
                mGoodsPicUri = uploadImageBody.getImgUrl();
                mGoodsPicThumbnailUri = uploadImageBody.getCmpImgUrl();
                if (tv_thumbTips.getVisibility() == View.GONE) {
                    tv_thumbTips.setVisibility(View.VISIBLE);
                }
                ImageLoader.showRadiusCenterCrop(ProductDetailsAty.this, UserHelper.getFileUrl(uploadImageBody.getImgUrl()), iv_thumb, 20);
                // 删除选择的图片
                DefaultUtils.deleteSingleFile(mFilePath);
                // Deletes the camera's photo; a picture picked from the gallery is the user's own
                // and stays.
                DefaultUtils.deleteSingleFile(mCameraPath);
            } else if (response.url().contains("delGoods")) {
                sendBroadcast(new Intent(EventProductRefresh.class.getSimpleName())
                        .putExtra("receiverData", new EventProductRefresh(mStartLocation, tv_productType.getText().toString().trim())));
                showToast("删除成功");
                finish();
            } else if (response.url().contains("goodsOffShelf")) {
                sendBroadcast(new Intent(EventProductRefresh.class.getSimpleName())
                        .putExtra("receiverData", new EventProductRefresh(mStartLocation, tv_productType.getText().toString().trim())));
                if (mProductDetailsBody != null) {
                    // The toast reads the status before it flips. For example, from "Y" the toast
                    // uses the first wording, the status becomes "N", and the label switches to
                    // the other action, before the screen closes anyway.
                    showToast(mProductDetailsBody.getStatus().equals("Y") ? "下架成功" : "上架成功");
                    mProductDetailsBody.setStatus(mProductDetailsBody.getStatus().equals("Y") ? "N" : "Y");
                    tv_status.setText(mProductDetailsBody.getStatus().equals("Y") ? "下架" : "上架");
                    tv_status.setEnabled(true);
                    finish();
                }
            }
        } else {
            // On an unsuccessful envelope the server message is shown and the two guarded buttons
            // are enabled again; the other requests disable nothing.
            showToast(body.getMsg());
            if (response.url().contains("delGoods")) {
                tv_delete.setEnabled(true);
            }
            if (response.url().contains("goodsOffShelf")) {
                tv_status.setEnabled(true);
            }
        }
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        // A transport failure only closes the dialog and re-enables delete or status; a failed
        // save leaves the form filled for another try.
        dismissLoadingDialog();
        if (response.url().contains("delGoods")) {
            tv_delete.setEnabled(true);
        }
        if (response.url().contains("goodsOffShelf")) {
            tv_status.setEnabled(true);
        }
    }

    @Override
    public void onRequestPermissionsSucceed(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsSucceed(requestCode, permissions, grantResults);

        // Opens the picker without cropping; its result arrives in onImageSelectSucceed.
        ImageSelector.Builder builder = new ImageSelector.Builder(ProductDetailsAty.this);
        builder.crop(false);
        showImageSelector(builder);
    }

    @Override
    public void onImageSelectSucceed(Uri uri) {
        super.onImageSelectSucceed(uri);
        // The picked URI is turned into a file whose path is kept for deletion after upload; the
        // camera path is looked up from the same URI.
        File file = IOUtils.decodeUri(ProductDetailsAty.this, uri);
        mFilePath = file.getPath();
        mCameraPath = ImageSelector.capturePath(uri);
        showLoadingDialog(LoadingMode.DIALOG);
        // The upload reply, matched by its URL in onHttpSucceed, sets the image URLs that save
        // requires.
        publicApi.uploadImageZoom(file, ProductDetailsAty.this);
    }
}
