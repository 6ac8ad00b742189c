/*
 * Turns a camera scan of a barcode or QR code into a product entry: the capture helper decodes a
 * code, onResultCallback sends a lookup for it, and onHttpSucceed parses the reply into
 * mProductDetailsBody for showScanProductDetails to fill an editable form or clear it and restart
 * scanning. The isPauseScan flag, shared by these methods, keeps further decodes from starting a
 * new lookup while a product is shown. A picture is picked after a permission request, compressed,
 * uploaded, and its returned URLs are kept for the save. Saving checks the picture and category,
 * then adds or updates depending on the looked-up goodsId. Every request answers to this activity,
 * and responses are told apart by a substring of their URL.
 */
package com.raldelor.store.scan;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.image.ImageSelector;
import com.android.io.IOUtils;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.StatusBar;
import com.king.zxing.CaptureHelper;
import com.king.zxing.OnCaptureCallback;
import com.king.zxing.ViewfinderView;
import com.raldelor.store.R;
import com.raldelor.store.api.PublicApi;
import com.raldelor.store.api.SalesScanApi;
import com.raldelor.store.api.StoreProductApi;
import com.raldelor.store.api.StoreScanApi;
import com.raldelor.store.app.BaseAty;
import com.raldelor.store.body.Body;
import com.raldelor.store.body.ProductDetailsBody;
import com.raldelor.store.body.StoreClassifyBody;
import com.raldelor.store.body.UploadImageBody;
import com.raldelor.store.event.EventMainSelect;
import com.raldelor.store.event.EventProductRefresh;
import com.raldelor.store.product.ProductAddAty;
import com.raldelor.store.utils.DefaultUtils;
import com.raldelor.store.utils.ImageLoader;
import com.raldelor.store.utils.UserHelper;
import com.raldelor.store.widget.MoneyInputFilter;
import com.raldelor.store.widget.ShowDefaultListItemDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The capture helper calls onResultCallback for each decode, and every API call here passes this
 * activity as the listener, so all replies come back through onHttpSucceed or onHttpFailure.
 */
public class ScanAty extends BaseAty implements OnCaptureCallback {

    /**
     * Intent extra keys written by the two startActivity helpers and read back in onPrepare.
     */
    private static final String KEY_START_LOCATION = "startLocation";
    private static final String KEY_STORE_ID = "storeID";

    @ViewInject(R.id.surfaceView)
    private SurfaceView surfaceView;
    @ViewInject(R.id.lookView)
    private ImageView lookView;

    @ViewInject(R.id.viewfinderView)
    private ViewfinderView viewfinderView;

    @ViewInject(R.id.tv_scanState)
    private ImageView tv_scanState;
    @ViewInject(R.id.tv_scanTips)
    private TextView tv_scanTips;
    @ViewInject(R.id.tv_addProduct)
    private TextView tv_addProduct;
    @ViewInject(R.id.tv_productManage)
    private TextView tv_productManage;

    @ViewInject(R.id.groupSuccess)
    private LinearLayout groupSuccess;

    @ViewInject(R.id.groupStart)
    private ConstraintLayout groupStart;

    /**
     * Created in initScanView and fed the activity's lifecycle and touch events; the null checks
     * in those overrides cover calls made before it exists.
     */
    private CaptureHelper mCaptureHelper;

    /**
     * True while a looked-up product is on screen; onResultCallback drops decodes while it is set,
     * and only startSpot clears it.
     */
    private boolean isPauseScan = false;

    /**
     * Only the API for the current mode is created in onPrepare, so one of storeScanApi and
     * salesScanApi stays null; onResultCallback and the save switch pick by the same mode, so the
     * null one is never called.
     */
    private PublicApi publicApi;
    private StoreScanApi storeScanApi;
    private SalesScanApi salesScanApi;

    @ViewInject(R.id.iv_thumb)
    private ImageView iv_thumb;
    @ViewInject(R.id.ev_productName)
    private EditText ev_productName;
    @ViewInject(R.id.ev_productCode)
    private EditText ev_productCode;
    @ViewInject(R.id.ev_productAttributes)
    private EditText ev_productAttributes;
    @ViewInject(R.id.ev_productBrand)
    private EditText ev_productBrand;
    @ViewInject(R.id.ev_productVendor)
    private EditText ev_productVendor;
    @ViewInject(R.id.ev_productOrigin)
    private EditText ev_productOrigin;
    @ViewInject(R.id.ev_productPrice)
    private EditText ev_productPrice;
    @ViewInject(R.id.iv_addition)
    private ImageView iv_addition;
    @ViewInject(R.id.iv_minus)
    private ImageView iv_minus;
    @ViewInject(R.id.tv_productType)
    private TextView tv_productType;
    @ViewInject(R.id.tv_thumbTips)
    private TextView tv_thumbTips;
    @ViewInject(R.id.lv_typeGroup)
    private LinearLayout lv_typeGroup;

    /**
     * Full and compressed picture URLs used for the save. They come from the upload reply or the
     * looked-up product and are reset to empty when the form is cleared. btn_save refuses to go on
     * while the compressed one is empty.
     */
    private String mGoodsPicUri = "";
    private String mGoodsPicThumbnailUri = "";

    /**
     * Path of the compressed copy made in onImageSelectSucceed, deleted once the upload succeeds.
     */
    private String mFilePath;
    /**
     * The camera's photo behind the picked image, deleted with the local copy after the upload;
     * null for a picture picked from the gallery.
     */
    private String mCameraPath;
    /**
     * Store the goods belong to: the intent extra in sales mode, the login ID in store mode. It is
     * sent with the lookup, the category request and the create calls.
     */
    private String mStoreID;

    // 1001: scanning for the logged-in store, 1003: scanning for a store passed in by a sales user
    private int mStartLocation;

    /**
     * Product returned by the last lookup; null means no product is shown. A goodsId that is
     * non-empty and not "null" makes a save an update instead of an add.
     */
    private ProductDetailsBody mProductDetailsBody;

    private StoreProductApi productApi;

    /**
     * Categories behind the dialog; the dialog's click position indexes into this list, so both
     * must come from the same reply.
     */
    private List<StoreClassifyBody> storeClassifyBodyList = null;

    /**
     * Built on the first category reply and reused afterwards, so later taps on tv_productType
     * show it again without a new request.
     */
    private ShowDefaultListItemDialog defaultListItemDialog;

    /**
     * Leaves KEY_STORE_ID unset; onPrepare reads that extra only in sales mode, so this overload
     * fits store mode, where the ID comes from the login.
     */
    public static void startActivity(Context context, int startLocation) {
        Intent intent = new Intent(context, ScanAty.class);
        intent.putExtra(KEY_START_LOCATION, startLocation);
        context.startActivity(intent);
    }

    /**
     * Sales-mode entry: the store ID given here becomes mStoreID for the lookup, categories and
     * creation.
     */
    public static void startActivity(Context context, int startLocation, String storeID) {
        Intent intent = new Intent(context, ScanAty.class);
        intent.putExtra(KEY_START_LOCATION, startLocation);
        intent.putExtra(KEY_STORE_ID, storeID);
        context.startActivity(intent);
    }

    @Override
    protected void onPrepare() {
        // The scanner is set up before the mode is read, so the camera helper exists even when the
        // mode matches neither case.
        super.onPrepare();
        initScanView();
        mStartLocation = getIntent().getIntExtra(KEY_START_LOCATION, 0);
        setNavigationTitle("扫一扫添加商品");
        getNavigationBar().setVisibility(View.GONE);
        setStatusBarColor(R.color.colorSwipeBlue);
        productApi = new StoreProductApi();
        publicApi = new PublicApi();

        // Prices are limited to two decimals and a maximum of 10000 while typing; the plus and
        // minus buttons write through setText, which also passes these filters.
        MoneyInputFilter filter = new MoneyInputFilter();
        filter.setDecimalLength(2);
        filter.setMaxValue(10000);
        InputFilter[] filters = {filter};
        ev_productPrice.setFilters(filters);

        ev_productPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Only an exact "0.00" is cleared on focus, so the user types into an empty field
                // instead of after a zero; "0" or "1.00" stays as it is.
                if (b) {
                    String price = ev_productPrice.getText().toString().trim();
                    if (price.equals("0.00")) {
                        ev_productPrice.setText("");
                    }
                }
            }
        });

        // A mode that matches neither case (the default is 0) leaves mStoreID and both scan APIs
        // null.
        switch (mStartLocation) {
            case EventProductRefresh.START_SALES_SCAN:
                mStoreID = getIntent().getStringExtra(KEY_STORE_ID);
                salesScanApi = new SalesScanApi();
                break;
            case EventProductRefresh.START_STORE_SCAN:
                mStoreID = UserHelper.getLoginID();
                storeScanApi = new StoreScanApi();
                break;
        }

    }

    private void initScanView() {
        // The null argument and the custom area values are handed to the helper as they are. With
        // continuousScan(false), scanning after a decode resumes only when startSpot calls
        // restartPreviewAndDecode, and returnBitmap(true) supplies the frame that onResultCallback
        // shows in lookView.
        mCaptureHelper = new CaptureHelper(this, surfaceView, viewfinderView, null);
        mCaptureHelper.setOnCaptureCallback(this);
        mCaptureHelper.setIsCustomizeScan(true, DefaultUtils.dip2px(60) - StatusBar.statusBarHeight(this), DefaultUtils.dip2px(160));
        mCaptureHelper.onCreate();
        mCaptureHelper.vibrate(true)
                .playBeep(true)
                .fullScreenScan(false)
                .returnBitmap(true)
                .supportVerticalCode(true)
                .supportLuminanceInvert(false)
                .continuousScan(false);
    }

    @OnClick({R.id.iv_back, 2131231404, R.id.tv_productType, R.id.iv_thumb, R.id.iv_minus, R.id.iv_addition,
            R.id.btn_save, R.id.tv_productManage, R.id.tv_addProduct, R.id.btn_again})
    public void onClick(View view) {
        // One handler for every view listed in @OnClick; an id without a case here does nothing.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_thumb:
                // The picker is not opened here; it opens from onRequestPermissionsSucceed once
                // the permissions are granted.
                checkRunTimePermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
                break;
            case R.id.iv_minus:
                // The current text is passed to DefaultUtils.getModifyPrice with false to step
                // down and true to step up, and the result replaces the field.
                String price1 = ev_productPrice.getText().toString().trim();
                ev_productPrice.setText(DefaultUtils.getModifyPrice(price1, false));
                break;
            case R.id.iv_addition:
                String price2 = ev_productPrice.getText().toString().trim();
                ev_productPrice.setText(DefaultUtils.getModifyPrice(price2, true));
                break;
            case R.id.tv_productType:
                // The first tap only requests the categories; the reply reaches
                // showDefaultListItemDialog, which builds and shows the dialog.
                if (defaultListItemDialog == null) {
                    productApi.onlyGoodsClassify(mStoreID, "", this);
                } else {
                    defaultListItemDialog.show();
                }
                break;
            case R.id.btn_save:
                // Picture is checked before category, so a form missing both reports the picture.
                // The category is read from the tag, which holds a classifyGoodsId set by the
                // dialog or by a looked-up product; its hint doubles as the error text. The
                // loading dialog appears only after both checks pass.
                if (mGoodsPicThumbnailUri == null || mGoodsPicThumbnailUri.isEmpty()) {
                    showToast("请上传商品图片");
                    return;
                } else if (tv_productType.getTag() == null || ((String) tv_productType.getTag()).isEmpty()) {
                    showToast(tv_productType.getHint().toString());
                    return;
                }
                showLoadingDialog(LoadingMode.DIALOG);
                switch (mStartLocation) {
                    case EventProductRefresh.START_STORE_SCAN:
                        // The save is a modify only when the looked-up product has a goodsId that
                        // is neither empty nor the literal "null". A null body still calls the
                        // create method, but that method sends nothing when the body is null.
                        if (mProductDetailsBody != null) {
                            if (mProductDetailsBody.getGoodsId() != null && !mProductDetailsBody.getGoodsId().isEmpty()
                                    && !mProductDetailsBody.getGoodsId().equals("null")) {
                                saveStoreModifyProduct();
                            } else {
                                saveStoreCreateProduct();
                            }
                        } else {
                            saveStoreCreateProduct();
                        }
                        break;
                    case EventProductRefresh.START_SALES_SCAN:
                        // Same add-or-update choice as store mode, sent through the sales API.
                        if (mProductDetailsBody != null) {
                            if (mProductDetailsBody.getGoodsId() != null && !mProductDetailsBody.getGoodsId().isEmpty()
                                    && !mProductDetailsBody.getGoodsId().equals("null")) {
                                saveSalesModifyProduct();
                            } else {
                                saveSalesCreateProduct();
                            }
                        } else {
                            saveSalesCreateProduct();
                        }
                        break;
                }
                break;
            case R.id.btn_again:
                // Dropping the product makes showScanProductDetails take its clearing branch,
                // which empties the form and restarts scanning.
                mProductDetailsBody = null;
                showScanProductDetails();
                break;
            case R.id.tv_addProduct:
                // Leaves for the manual add screen in the same mode (the store ID is passed on in
                // sales mode) and closes the scanner.
                switch (mStartLocation) {
                    case EventProductRefresh.START_STORE_SCAN:
                        ProductAddAty.startActivity(this, EventProductRefresh.START_STORE_ADD);
                        finish();
                        break;
                    case EventProductRefresh.START_SALES_SCAN:
                        ProductAddAty.salesStartActivity(this, EventProductRefresh.START_SALES_ADD, mStoreID);
                        finish();
                        break;
                }
                break;
            case R.id.tv_productManage:
                // In store mode a broadcast asks the main screen to select its product tab before
                // closing; in sales mode the activity just closes.
                switch (mStartLocation) {
                    case EventProductRefresh.START_STORE_SCAN:
                        sendBroadcast(new Intent(EventMainSelect.class.getSimpleName()).
                                putExtra("receiverData", new EventMainSelect(EventMainSelect.SELECT_PRODUCT)));
                        finish();
                        break;
                    case EventProductRefresh.START_SALES_SCAN:
                        finish();
                        break;
                }
                break;
        }
    }

    private void showDefaultListItemDialog(List<StoreClassifyBody> bodyList) {
        // A null list leaves the dialog unbuilt, so the next tap on tv_productType requests the
        // categories again.
        if (bodyList == null) {
            return;
        }
        storeClassifyBodyList = bodyList;
        List<String> optionsList = new ArrayList<>();
        for (StoreClassifyBody body : bodyList) {
            optionsList.add(body.getGoodsClassifyName());
        }
        // The option texts are fixed when the dialog is built; the listener reads
        // storeClassifyBodyList at click time and copies that entry's ID into the tag and its name
        // into the text.
        if (defaultListItemDialog == null) {
            defaultListItemDialog = new ShowDefaultListItemDialog(this, this, optionsList);
            defaultListItemDialog.setOnDefaultListItemClickListener(
                    new ShowDefaultListItemDialog.OnDefaultListItemClickListener() {
                        @Override
                        public void onCommunityAttrs(String value, int position, int showType) {
                            tv_productType.setTag(storeClassifyBodyList.get(position).getClassifyGoodsId());
                            tv_productType.setText(storeClassifyBodyList.get(position).getGoodsClassifyName());
                        }
                    });
        }
        // A failure while showing the dialog is printed and not rethrown.
        try {
            defaultListItemDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCaptureHelper != null) {
            // Forwards the resume so the helper can restart the camera preview together with the
            // activity.
            mCaptureHelper.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCaptureHelper != null) {
            // Forwards the pause so the helper can release the camera while the activity is in the
            // background.
            mCaptureHelper.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCaptureHelper != null) {
            mCaptureHelper.onDestroy();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCaptureHelper != null) {
            // The helper sees every touch first; its handling does not change what this method
            // returns.
            mCaptureHelper.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        // Only a failed lookup restarts scanning, so the user can try another code; failed
        // uploads, category requests and saves leave the screen as it is.
        if (response.url().contains("goodsScanCode")) {
            startSpot();
        }
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        // Every reply shares the Body wrapper; its data field is parsed again below into the type
        // matching the URL.
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (body.isSuccessful()) {
            if (response.url().contains("goodsScanCode")) {
                // A successful reply with no product still goes through showScanProductDetails,
                // which then clears the form and restarts scanning after the toast.
                mProductDetailsBody = JsonParser.parseJSONObject(ProductDetailsBody.class, body.getData());
                if (mProductDetailsBody == null) {
                    showToast("未查询到相关商品");
                }
                showScanProductDetails();
            } else if (response.url().contains("onlyGoodsClassify")) {
                // Category list for the dialog; a null parse result is ignored by
                // showDefaultListItemDialog.
                List<StoreClassifyBody> bodyList = JsonParser.parseJSONArray(StoreClassifyBody.class,
                        body.getData());
                showDefaultListItemDialog(bodyList);
            } else if (response.url().contains("uploadImageZoom")) {
                UploadImageBody uploadBody = JsonParser.parseJSONObject(UploadImageBody.class, body.getData());
                // The upload returns the full URL and the compressed URL; both go into the fields
                // used by the save, and the thumbnail is loaded from the full one through
                // UserHelper.getFileUrl with corner radius 20.
                mGoodsPicUri = uploadBody.getImgUrl();
                mGoodsPicThumbnailUri = uploadBody.getCmpImgUrl();
                if (tv_thumbTips.getVisibility() == View.GONE) {
                    tv_thumbTips.setVisibility(View.VISIBLE);
                }
                // The compressed local copy and the camera's photo, if it came from the camera,
                // are removed once the upload succeeds. On a failed upload they stay; a picture
                // picked from the gallery is the user's own and always stays.
                DefaultUtils.deleteSingleFile(mFilePath);
                DefaultUtils.deleteSingleFile(mCameraPath);
                ImageLoader.showRadiusCenterCrop(this, UserHelper.getFileUrl(uploadBody.getImgUrl()), iv_thumb, 20);
            } else if (response.url().contains("addGoods") || response.url().contains("updateGoods")) {
                // After an add or update the form is cleared and scanning restarts, and a refresh
                // broadcast carrying the current mode goes out to product screens.
                mProductDetailsBody = null;
                showToast(body.getMsg());
                showScanProductDetails();
                sendBroadcast(new Intent(EventProductRefresh.class.getSimpleName()).
                        putExtra("receiverData", new EventProductRefresh(mStartLocation)));
            }
        } else {
            // On a failed reply only the lookup clears the form and restarts scanning; other
            // failed replies just show the message.
            showToast(body.getMsg());
            if (response.url().contains("goodsScanCode")) {
                mProductDetailsBody = null;
                showScanProductDetails();
            }
        }
    }

    /**
     * Clears isPauseScan so new decodes are accepted again and posts the restart to the UI thread
     * through runOnUiThread, whichever thread calls it.
     */
    private void startSpot() {
        try {
            isPauseScan = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mCaptureHelper != null) {
                        mCaptureHelper.restartPreviewAndDecode();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the form from mProductDetailsBody and pauses scanning, or, when it is null, empties
     * the form, returns to the scan view and restarts scanning.
     */
    private void showScanProductDetails() {
        if (mProductDetailsBody != null) {
            isPauseScan = true;
            // The server may send the literal string "null" for goodsId, which marks goods that
            // are not added yet, here and at btn_save.
            if (mProductDetailsBody.getGoodsId() != null && !mProductDetailsBody.getGoodsId().isEmpty() &&
                    !mProductDetailsBody.getGoodsId().equals("null")) {
                showToast("已添加过的商品");
            }
            // The product's picture is used only when both URLs are non-empty. Otherwise the
            // placeholder is shown and the picture fields keep their previous values.
            if (mProductDetailsBody.getGoodsPicUri() != null && !mProductDetailsBody.getGoodsPicUri().isEmpty()
                    && mProductDetailsBody.getGoodsPicThumbnailUri() != null && !mProductDetailsBody.getGoodsPicThumbnailUri().isEmpty()) {
                ImageLoader.showRadiusCenterCrop(this, UserHelper.getFileUrl(mProductDetailsBody.getGoodsPicThumbnailUri()), iv_thumb, 20);
                tv_thumbTips.setVisibility(View.VISIBLE);
                mGoodsPicUri = mProductDetailsBody.getGoodsPicUri();
                mGoodsPicThumbnailUri = mProductDetailsBody.getGoodsPicThumbnailUri();
            } else {
                ImageLoader.show(this, R.mipmap.ic_img_add, iv_thumb);
                tv_thumbTips.setVisibility(View.GONE);
            }
            ev_productName.setText(mProductDetailsBody.getGoodsName());
            ev_productCode.setText(mProductDetailsBody.getGoodsCode());
            ev_productAttributes.setText(mProductDetailsBody.getSpecification());
            ev_productBrand.setText(mProductDetailsBody.getBrand());
            // The category is copied only when both name and ID are non-empty; otherwise
            // tv_productType keeps whatever text and tag it had.
            if (mProductDetailsBody.getGoodsClassifyName() != null && mProductDetailsBody.getClassifyGoodsId() != null
                    && !mProductDetailsBody.getGoodsClassifyName().isEmpty() && !mProductDetailsBody.getClassifyGoodsId().isEmpty()) {
                tv_productType.setText(mProductDetailsBody.getGoodsClassifyName());
                tv_productType.setTag(mProductDetailsBody.getClassifyGoodsId());
            }
            ev_productVendor.setText(mProductDetailsBody.getManufacturer());
            ev_productOrigin.setText(mProductDetailsBody.getPlaceOfOrigin());
            ev_productPrice.setText(mProductDetailsBody.getRetailPrice());
            // Switches from the scan view to the form.
            groupSuccess.setVisibility(View.VISIBLE);
            groupStart.setVisibility(View.GONE);
        } else {
            ImageLoader.show(this, R.mipmap.ic_img_add, iv_thumb);
            tv_thumbTips.setVisibility(View.GONE);
            mGoodsPicUri = "";
            mGoodsPicThumbnailUri = "";
            ev_productName.setText("");
            ev_productCode.setText("");
            ev_productAttributes.setText("");
            ev_productBrand.setText("");
            ev_productVendor.setText("");
            ev_productOrigin.setText("");
            ev_productPrice.setText("");
            // The scan view and tip are restored only when the form was showing or the in-progress
            // tip set by onResultCallback is still up, for example after a failed or empty lookup.
            if (groupSuccess.getVisibility() == View.VISIBLE || tv_scanTips.getText().toString().trim().startsWith("识别中")) {
                tv_scanTips.setText("将二维码/条形码放入取景框内即可自动扫描");
                tv_scanState.setImageResource(R.mipmap.ic_scan_arrow);
                groupSuccess.setVisibility(View.GONE);
                groupStart.setVisibility(View.VISIBLE);
            }
            // The captured frame is hidden and its bitmap recycled through
            // DefaultUtils.recycleImageBitmap before the next scan.
            if (lookView.getVisibility() == View.VISIBLE) {
                lookView.setVisibility(View.GONE);
                DefaultUtils.recycleImageBitmap(lookView);
            }
            startSpot();
        }
    }

    /**
     * The request code is not checked, so any successful permission request opens the picker, with
     * cropping off.
     */
    @Override
    public void onRequestPermissionsSucceed(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsSucceed(requestCode, permissions, grantResults);
        ImageSelector.Builder builder = new ImageSelector.Builder(this);
        builder.crop(false);
        showImageSelector(builder);
    }

    @Override
    public void onImageSelectSucceed(Uri uri) {
        super.onImageSelectSucceed(uri);
        // The picked image is compressed to a local file first, and that file, not the original,
        // is uploaded; both paths are recorded for the cleanup after the upload.
        File compressFile = IOUtils.decodeUri(this, uri);
        mFilePath = compressFile.getPath();
        mCameraPath = ImageSelector.capturePath(uri);
        showLoadingDialog(LoadingMode.DIALOG);
        publicApi.uploadImageZoom(compressFile, this);
    }

    /**
     * Store-mode add: sends the store ID, the code field and the product's AliGoodsClassify, with
     * the category ID taken from the tag checked in btn_save.
     */
    private void saveStoreCreateProduct() {
        if (mProductDetailsBody != null) {
            storeScanApi.addGoods(mGoodsPicUri, mGoodsPicThumbnailUri, mStoreID, ev_productName.getText().toString().trim(),
                    ev_productCode.getText().toString().trim(), ev_productAttributes.getText().toString().trim(), ev_productBrand.getText().toString().trim(),
                    ev_productVendor.getText().toString().trim(), ev_productOrigin.getText().toString().trim(), (String) tv_productType.getTag(),
                    ev_productPrice.getText().toString().trim(), "Y", mProductDetailsBody.getFirstFromOfficial(), mProductDetailsBody.getAliGoodsClassify(), this);
        }
    }

    /**
     * Store-mode update: keyed by the looked-up goodsId, with no store ID and no code field.
     */
    private void saveStoreModifyProduct() {
        if (mProductDetailsBody != null) {
            storeScanApi.updateGoods(mGoodsPicUri, mGoodsPicThumbnailUri, mProductDetailsBody.getGoodsId(), ev_productName.getText().toString().trim(),
                    ev_productAttributes.getText().toString().trim(), ev_productBrand.getText().toString().trim(), ev_productVendor.getText().toString().trim(),
                    ev_productOrigin.getText().toString().trim(), (String) tv_productType.getTag(), ev_productPrice.getText().toString().trim(),
                    "Y", mProductDetailsBody.getFirstFromOfficial(), this);
        }
    }

    /**
     * Sales-mode add: like the store add, but passes the logged-in user's ID together with the
     * target store ID.
     */
    private void saveSalesCreateProduct() {
        if (mProductDetailsBody != null) {
            salesScanApi.addGoods(mGoodsPicUri, mGoodsPicThumbnailUri, UserHelper.getLoginID(), mStoreID, ev_productName.getText().toString().trim(),
                    ev_productCode.getText().toString().trim(), ev_productAttributes.getText().toString().trim(), ev_productBrand.getText().toString().trim(),
                    ev_productVendor.getText().toString().trim(), ev_productOrigin.getText().toString().trim(), (String) tv_productType.getTag(),
                    ev_productPrice.getText().toString().trim(), "Y", mProductDetailsBody.getFirstFromOfficial(), mProductDetailsBody.getAliGoodsClassify(), this);
        }
    }

    /**
     * Sales-mode update, with the same fields as the store update.
     */
    private void saveSalesModifyProduct() {
        if (mProductDetailsBody != null) {
            salesScanApi.updateGoods(mGoodsPicUri, mGoodsPicThumbnailUri, mProductDetailsBody.getGoodsId(), ev_productName.getText().toString().trim(),
                    ev_productAttributes.getText().toString().trim(), ev_productBrand.getText().toString().trim(), ev_productVendor.getText().toString().trim(),
                    ev_productOrigin.getText().toString().trim(), (String) tv_productType.getTag(), ev_productPrice.getText().toString().trim(),
                    "Y", mProductDetailsBody.getFirstFromOfficial(), this);
        }
    }

    @Override
    public boolean onResultCallback(String result, Bitmap bitmap) {
        // Decodes that arrive while a product is shown are dropped without a request. Each
        // accepted result shows its frame, sets the in-progress tip that showScanProductDetails
        // later checks for, and sends the lookup for the current mode. isPauseScan is set only
        // once a product is shown, not here.
        if (!isPauseScan) {
            if (bitmap != null) {
                lookView.setImageBitmap(bitmap);
                if (lookView.getVisibility() == View.GONE) {
                    lookView.setVisibility(View.VISIBLE);
                }
            }
            tv_scanTips.setText("识别中请耐心等待...");
            tv_scanState.setImageResource(R.mipmap.ic_scan_loading);
            if (mStartLocation == EventProductRefresh.START_SALES_SCAN) {
                salesScanApi.goodsScanCode(result, mStoreID, this);
            } else if (mStartLocation == EventProductRefresh.START_STORE_SCAN) {
                storeScanApi.goodsScanCode(result, mStoreID, this);
            }
        }
        // The same value is returned whether the result was used or dropped.
        return true;
    }

    @Override
    protected int setContentLayoutById() {
        // Layout holding the scan views and the product form that showScanProductDetails toggles
        // between.
        return R.layout.aty_scan;
    }

}
