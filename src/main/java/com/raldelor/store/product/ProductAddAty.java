/*
 * Drives a form for creating or editing one product, either for the logged-in store or for a store
 * id passed in the intent, chosen by the start location. onPrepare picks the API object from that
 * location and, in the two modify modes, requests the product details. Taps start the image pick
 * and upload, a name search, the category dialog or a save. Every server reply comes back through
 * onHttpSucceed, which tells them apart by URL substrings and fills the shared fields: details
 * body, picture URIs, and the category id kept as the type view's tag. A save sends nothing until
 * a picture and a category are set.
 */
package com.raldelor.store.product;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.image.ImageSelector;
import com.android.io.IOUtils;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.widget.RecyclerAdapter;
import com.raldelor.store.R;
import com.raldelor.store.adapter.AddSelectProductAdapter;
import com.raldelor.store.api.PublicApi;
import com.raldelor.store.api.SalesProductApi;
import com.raldelor.store.api.StoreProductApi;
import com.raldelor.store.app.BaseAty;
import com.raldelor.store.body.Body;
import com.raldelor.store.body.ProductDetailsBody;
import com.raldelor.store.body.StoreClassifyBody;
import com.raldelor.store.body.UploadImageBody;
import com.raldelor.store.event.EventAddSelectProduct;
import com.raldelor.store.event.EventProductRefresh;
import com.raldelor.store.utils.DefaultUtils;
import com.raldelor.store.utils.ImageLoader;
import com.raldelor.store.utils.UserHelper;
import com.raldelor.store.widget.MoneyInputFilter;
import com.raldelor.store.widget.ShowDefaultListItemDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品添加
 */

public class ProductAddAty extends BaseAty {

    /**
     * Intent extra keys written by the four launch helpers and read back in onPrepare; the goods
     * id is read only in the two modify modes and the store id only in the two salesman modes.
     */
    private static final String KEY_START_LOCATION = "startLocation";
    private static final String KEY_GOODS_ID = "goodsID";
    private static final String KEY_STORE_ID = "storeID";
    /**
     * Shown, with its tips label, only when loaded details carry a non-empty goods code; no save
     * call sends this field's text.
     */
    @ViewInject(R.id.ev_productCode)
    private EditText ev_productCode;
    @ViewInject(R.id.productCodeTips)
    private TextView productCodeTips;
    @ViewInject(R.id.ev_productAttributes)
    private EditText ev_productAttributes;
    @ViewInject(R.id.ev_productName)
    private EditText ev_productName;
    @ViewInject(R.id.fv_thumbAdd)
    private FrameLayout fv_thumbAdd;
    @ViewInject(R.id.iv_thumb)
    private ImageView iv_thumb;
    @ViewInject(R.id.ev_productBrand)
    private EditText ev_productBrand;
    /**
     * Its tag holds the chosen category id as a String, set either from loaded details or from a
     * dialog pick; every save casts the tag to String and passes it as the category.
     */
    @ViewInject(R.id.tv_productType)
    private TextView tv_productType;
    @ViewInject(R.id.ev_productOrigin)
    private EditText ev_productOrigin;
    @ViewInject(R.id.ev_productVendor)
    private EditText ev_productVendor;
    @ViewInject(R.id.iv_searchMore)
    private ImageView iv_searchMore;
    @ViewInject(R.id.recycler_product)
    private RecyclerView recycler_product;
    /**
     * Receives the money filter configured in onPrepare, and its trimmed text is sent as the
     * retail price.
     */
    @ViewInject(R.id.ev_productPrice)
    private EditText ev_productPrice;
    @ViewInject(R.id.tv_thumbTips)
    private TextView tv_thumbTips;

    /**
     * Made visible by the first search reply, whether or not that reply holds any products.
     */
    @ViewInject(R.id.fv_searchContent)
    private RelativeLayout fv_searchContent;
    @ViewInject(R.id.tv_searchNull)
    private TextView tv_searchNull;

    //通用内容
    private PublicApi publicApi;
    //商铺
    private StoreProductApi storeProductApi;
    //业务员
    private SalesProductApi salesProductApi;

    /**
     * Registered in onPrepare and unregistered in onDestroy; it refills the form from a product
     * chosen on the search screen.
     */
    private EventReceiver eventReceiver;

    /**
     * Launch mode from the intent, -1 when absent. It decides which API object exists, whether
     * details are fetched at start, which category and save requests run, and it travels to the
     * search screen and in the refresh broadcast.
     */
    private int mStartLocation;
    /**
     * Set only in the two modify modes; the modify saves send it as the product to change.
     */
    private String mGoodsID;
    /**
     * Taken from the login in the store modes and from the intent in the salesman modes; sent with
     * category, search and create requests.
     */
    private String mStoreID;
    /**
     * Path of the local file decoded from the picked Uri, deleted once its upload succeeds.
     */
    private String mFilePath = null;
    /**
     * The camera's photo behind the picked image, deleted with the local copy after the upload;
     * null for a picture picked from the gallery.
     */
    private String mCameraPath;

    /**
     * Both URIs stay empty until loaded details carry a non-empty pair or an upload reply sets
     * them; save checks only the thumbnail URI but sends both.
     */
    private String mGoodsPicUri = "";//原图
    private String mGoodsPicThumbnailUri = "";//缩略图

    /**
     * Latest product shown in the form, replaced by a details reply, a tap in the search list or a
     * broadcast; the modify saves send nothing while it is null.
     */
    private ProductDetailsBody mProductDetailsBody;
    /**
     * Built on the first non-null category list and reused after that, so while it is null each
     * category tap requests the list again.
     */
    private ShowDefaultListItemDialog defaultListItemDialog;
    /**
     * List whose positions the dialog's click listener maps back to a category id and name.
     */
    private List<StoreClassifyBody> storeClassifyBodyList = null;
    //商品搜索列表
    private AddSelectProductAdapter addSelectProductAdapter;

    /**
     * Passes only a start location, so onPrepare finds neither a goods id nor a store id in the
     * intent.
     */
    public static void startActivity(Context context, int startLocation) {
        Intent route = new Intent(context, ProductAddAty.class);
        route.putExtra(KEY_START_LOCATION, startLocation);
        context.startActivity(route);
    }

    /**
     * Passes a start location and a store id but no goods id.
     */
    public static void salesStartActivity(Context context, int startLocation, String storeID) {
        Intent route = new Intent(context, ProductAddAty.class);
        route.putExtra(KEY_START_LOCATION, startLocation);
        route.putExtra(KEY_STORE_ID, storeID);
        context.startActivity(route);
    }

    /**
     * Passes a start location and a goods id; the store id then comes from the login in onPrepare.
     */
    public static void startActivity(Context context, int startLocation, String goodsID) {
        Intent route = new Intent(context, ProductAddAty.class);
        route.putExtra(KEY_START_LOCATION, startLocation);
        route.putExtra(KEY_GOODS_ID, goodsID);
        context.startActivity(route);
    }

    /**
     * Passes all three extras, which the salesman modify mode reads.
     */
    public static void salesStartActivity(Context context, int startLocation, String goodsID, String storeID) {
        Intent route = new Intent(context, ProductAddAty.class);
        route.putExtra(KEY_START_LOCATION, startLocation);
        route.putExtra(KEY_GOODS_ID, goodsID);
        route.putExtra(KEY_STORE_ID, storeID);
        context.startActivity(route);
    }

    /**
     * Registers the receiver, sets up the price filter and creates the API that matches the start
     * location; details asked for here arrive later in onHttpSucceed.
     */
    @Override
    protected void onPrepare() {
        super.onPrepare();
        setNavigationTitle("添加商品");
        eventReceiver = new EventReceiver();
        // The filter action is the event class's simple name, the same string the receiver checks,
        // and not exporting the receiver keeps broadcasts from other apps out.
        ContextCompat.registerReceiver(this, eventReceiver,
                new IntentFilter(EventAddSelectProduct.class.getSimpleName()), ContextCompat.RECEIVER_NOT_EXPORTED);

        publicApi = new PublicApi();
        //输入验证金额验证操作
        MoneyInputFilter filter = new MoneyInputFilter();
        // Two decimal places and a ceiling of 10000.0 go to the filter, which then governs what
        // the price field accepts.
        filter.setDecimalLength(2);
        filter.setMaxValue(10000.0);
        InputFilter[] filters = {filter};
        ev_productPrice.setFilters(filters);

        // With the default -1 no case matches, so no API object is created and the category tap
        // finds no request to send.
        mStartLocation = getIntent().getIntExtra(KEY_START_LOCATION, -1);
        switch (mStartLocation) {
            case EventProductRefresh.START_STORE_ADD://商铺添加
                storeProductApi = new StoreProductApi();
                mStoreID = UserHelper.getLoginID();
                break;
            case EventProductRefresh.START_STORE_LOOK://商铺修改
                storeProductApi = new StoreProductApi();
                mStoreID = UserHelper.getLoginID();
                mGoodsID = getIntent().getStringExtra(KEY_GOODS_ID);
                // The reply is handled by the details branch of onHttpSucceed, which fills the
                // form.
                storeProductApi.goodsDetails(mGoodsID, this);
                break;
            case EventProductRefresh.START_SALES_ADD://业务员添加
                salesProductApi = new SalesProductApi();
                mStoreID = getIntent().getStringExtra(KEY_STORE_ID);
                break;
            case EventProductRefresh.START_SALES_LOOK://业务员修改
                salesProductApi = new SalesProductApi();
                mGoodsID = getIntent().getStringExtra(KEY_GOODS_ID);
                mStoreID = getIntent().getStringExtra(KEY_STORE_ID);
                salesProductApi.goodsDetails(mGoodsID, this);
                break;
        }
    }

    @OnClick({R.id.iv_searchMore, R.id.iv_thumb, R.id.tv_search, R.id.tv_save, R.id.tv_productType})
    public void onClick(View view) {
        switch (view.getId()) {
            // The search screen gets the mode, the trimmed name and the store id, and answers
            // through the broadcast EventReceiver handles.
            case R.id.iv_searchMore:
                ProductAddSearchAty.startActivity(ProductAddAty.this, mStartLocation,
                        ev_productName.getText().toString().trim(), mStoreID);
                break;
            case R.id.iv_thumb://修改图片
                // The image picker opens only from onRequestPermissionsSucceed, after these three
                // permissions are granted.
                checkRunTimePermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
                break;
            case R.id.tv_productType://商品分类
                // The first tap fetches the category list, and the dialog appears from
                // onHttpSucceed; once the dialog exists, later taps only show it again.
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
            case R.id.tv_search://商品名称搜索
                if (!ev_productName.getText().toString().isEmpty()) {
                    if (salesProductApi == null) {
                        salesProductApi = new SalesProductApi();
                    }
                    // Searching goes through the salesman API in every mode, creating it on first
                    // use in a store mode, and always asks for page 1.
                    salesProductApi.goodsSearch(ev_productName.getText().toString().trim(), 1, mStoreID, this);
                }
                break;

            case R.id.tv_save:
                // The thumbnail URI comes only from loaded details or a finished upload, so a save
                // before either stops here.
                if (mGoodsPicThumbnailUri == null || mGoodsPicThumbnailUri.isEmpty()) {
                    showToast("请上传商品图片");
                    return;
                }
                if (tv_productType.getTag() == null || ((String) tv_productType.getTag()).isEmpty()) {
                    // The view's hint text doubles as the message asking for a category.
                    showToast(tv_productType.getHint().toString());
                    return;
                }
                // The loading dialog is closed in onHttpSucceed. The modify saves send nothing
                // while product details are still missing, and close it again.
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
        }
    }

    /**
     * 显示商品数据
     */
    private void showProductData() {
        // The picture is copied only when both URIs are non-empty, so details without a picture
        // leave any earlier picture state in place.
        if (mProductDetailsBody != null) {
            if (mProductDetailsBody.getGoodsPicUri() != null && !mProductDetailsBody.getGoodsPicUri().isEmpty()) {
                if (mProductDetailsBody.getGoodsPicThumbnailUri() != null &&
                        !mProductDetailsBody.getGoodsPicThumbnailUri().isEmpty()) {
                    ImageLoader.showRadiusCenterCrop(ProductAddAty.this, UserHelper.getFileUrl(mProductDetailsBody.getGoodsPicThumbnailUri()), iv_thumb, 20);
                    mGoodsPicUri = mProductDetailsBody.getGoodsPicUri();
                    mGoodsPicThumbnailUri = mProductDetailsBody.getGoodsPicThumbnailUri();
                    tv_thumbTips.setVisibility(View.VISIBLE);
                }
            }
            ev_productName.setText(mProductDetailsBody.getGoodsName());
            if (mProductDetailsBody.getGoodsCode() != null && !mProductDetailsBody.getGoodsCode().isEmpty()) {
                ev_productCode.setText(mProductDetailsBody.getGoodsCode());
                // These views are only ever made visible here, so a later product without a code
                // still shows them, holding the earlier code.
                ev_productCode.setVisibility(View.VISIBLE);
                productCodeTips.setVisibility(View.VISIBLE);
            }
            ev_productAttributes.setText(mProductDetailsBody.getSpecification());
            ev_productBrand.setText(mProductDetailsBody.getBrand());
            tv_productType.setText(mProductDetailsBody.getGoodsClassifyName());
            // Setting the tag from details lets a loaded product pass the category check in save
            // without opening the dialog.
            tv_productType.setTag(mProductDetailsBody.getClassifyGoodsId());
            ev_productVendor.setText(mProductDetailsBody.getManufacturer());
            ev_productOrigin.setText(mProductDetailsBody.getPlaceOfOrigin());
            ev_productPrice.setText(mProductDetailsBody.getRetailPrice());
        }
    }

    /**
     * 显示商品分类数据
     */
    private void showDefaultListItemDialog(List<StoreClassifyBody> storeClassifyBodyList) {
        // A null list from a failed parse is ignored, leaving the dialog unbuilt so the next tap
        // asks again.
        if (storeClassifyBodyList != null) {
            this.storeClassifyBodyList = storeClassifyBodyList;
            List<String> list = new ArrayList<>();
            for (StoreClassifyBody body : storeClassifyBodyList) {
                list.add(body.getGoodsClassifyName());
            }
            if (defaultListItemDialog == null) {
                defaultListItemDialog = new ShowDefaultListItemDialog(this, this, list);
                defaultListItemDialog.setOnDefaultListItemClickListener(new ShowDefaultListItemDialog.OnDefaultListItemClickListener() {
                    @Override
                    public void onCommunityAttrs(String value, int position, int showType) {
                        // A pick at position 2, for example, sets the tag to the third stored
                        // body's id and the label to its name.
                        tv_productType.setTag(ProductAddAty.this.storeClassifyBodyList.get(position).getClassifyGoodsId());
                        tv_productType.setText(ProductAddAty.this.storeClassifyBodyList.get(position).getGoodsClassifyName());
                    }
                });
            }
            // Any exception from showing the dialog is printed and the screen carries on.
            try {
                defaultListItemDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 商铺-保存商品数据
     */
    private void saveStoreCreateProduct() {
        // Store creation sends the store id, while modification sends the id of the goods this
        // screen was opened for, even after a search result refilled the form. The trailing "Y"
        // is passed unchanged on every save.
        storeProductApi.storeAddGoodsWithoutGoodsCode(mGoodsPicUri, mGoodsPicThumbnailUri,
                mStoreID, ev_productName.getText().toString().trim(), ev_productAttributes.getText().toString().trim(),
                ev_productBrand.getText().toString().trim(), ev_productVendor.getText().toString().trim(),
                ev_productOrigin.getText().toString().trim(), (String) tv_productType.getTag(),
                ev_productPrice.getText().toString().trim(), "Y", this);
    }

    /**
     * 商铺-确保修改商品
     */
    private void saveStoreModifyProduct() {
        if (mProductDetailsBody != null) {
            storeProductApi.storeModifyGoods(mGoodsPicUri, mGoodsPicThumbnailUri, mGoodsID,
                    ev_productName.getText().toString().trim(), ev_productAttributes.getText().toString().trim(),
                    ev_productBrand.getText().toString().trim(), ev_productVendor.getText().toString().trim(),
                    ev_productOrigin.getText().toString().trim(), (String) tv_productType.getTag(),
                    ev_productPrice.getText().toString().trim(), "Y", this);
        } else {
            dismissLoadingDialog();
        }
    }

    /**
     * 业务员-保存商品数据
     */
    private void saveSalesCreateProduct() {
        // Creation here sends the store id taken from the intent rather than from the login.
        salesProductApi.salesAddGoodsWithoutGoodsCode(mGoodsPicUri, mGoodsPicThumbnailUri,
                mStoreID, ev_productName.getText().toString().trim(), ev_productAttributes.getText().toString().trim(),
                ev_productBrand.getText().toString().trim(), ev_productVendor.getText().toString().trim(),
                ev_productOrigin.getText().toString().trim(), (String) tv_productType.getTag(),
                ev_productPrice.getText().toString().trim(), "Y", this);
    }

    /**
     * 业务员-确保修改商品
     */
    private void saveSalesModifyProduct() {
        if (mProductDetailsBody != null) {
            salesProductApi.salesModifyGoods(mGoodsPicUri, mGoodsPicThumbnailUri, mGoodsID,
                    ev_productName.getText().toString().trim(), ev_productAttributes.getText().toString().trim(),
                    ev_productBrand.getText().toString().trim(), ev_productVendor.getText().toString().trim(),
                    ev_productOrigin.getText().toString().trim(), (String) tv_productType.getTag(),
                    ev_productPrice.getText().toString().trim(), "Y", this);
        } else {
            dismissLoadingDialog();
        }
    }

    /**
     * 初始商品RecyclerView
     */
    private void initProductRecyclerView() {
        // Built lazily on the first non-empty search reply; items scroll horizontally.
        addSelectProductAdapter = new AddSelectProductAdapter(ProductAddAty.this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ProductAddAty.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler_product.setLayoutManager(linearLayoutManager);
        recycler_product.setAdapter(addSelectProductAdapter);
        addSelectProductAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<ProductDetailsBody>() {
            @Override
            public void onItemClick(View view, List<ProductDetailsBody> list, int position) {
                // A tap replaces the current details with the picked result and refills the form,
                // so a later modify save sends this content under the original goods id.
                mProductDetailsBody = addSelectProductAdapter.getItem(position);
                showProductData();
            }
        });
    }

    /**
     * Closes the loading dialog for every reply, then branches on URL substrings. The four save
     * paths are tested first, so a save reply never reaches the looser substring checks below.
     */
    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        dismissLoadingDialog();

        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (body.isSuccessful()) {
            if (response.url().contains("storeAppApi/goodsCenter/addGoodsWithoutGoodsCode") ||
                    response.url().contains("storeAppApi/goodsCenter/modifyGoods") ||

                    response.url().contains("salesmanAppApi/store/modifyGoods") ||
                    response.url().contains("salesmanAppApi/store/addGoodsWithoutGoodsCode")) {

                //通知商品列表界面刷新
                Intent intent = new Intent(EventProductRefresh.class.getSimpleName())
                        .putExtra("receiverData",
                                new EventProductRefresh(mStartLocation, tv_productType.getText().toString().trim()));
                sendBroadcast(intent);

                finish();
            } else if (response.url().contains("onlyGoodsClassify")) {//分类列表
                showDefaultListItemDialog(
                        JsonParser.parseJSONArray(StoreClassifyBody.class, body.getData()));
            } else if (response.url().contains("goodsDetails")
                    || response.url().contains("detailGoods")) {//获取商品详情
                // Both details URL forms are parsed the same way, then copied into the form.
                mProductDetailsBody = JsonParser.parseJSONObject(ProductDetailsBody.class, body.getData());
                showProductData();
            } else if (response.url().contains("uploadImageZoom")) {//图片原图与缩略图
                UploadImageBody uploadImageBody = JsonParser.parseJSONObject(UploadImageBody.class, body.getData());
                // The original and compressed URLs become the values save will send. The preview
                // loads the original here, while loaded details show the thumbnail.
                mGoodsPicUri = uploadImageBody.getImgUrl();
                mGoodsPicThumbnailUri = uploadImageBody.getCmpImgUrl();

                if (tv_thumbTips.getVisibility() == View.GONE) {
                    tv_thumbTips.setVisibility(View.VISIBLE);
                }

                ImageLoader.showRadiusCenterCrop(ProductAddAty.this,
                        UserHelper.getFileUrl(uploadImageBody.getImgUrl()), iv_thumb, 20);

                //清理相册照片
                DefaultUtils.deleteSingleFile(mFilePath);//删除已上传的照片
                // The local copy of the picked photo and the camera's photo, if it came from the
                // camera, are deleted only after the upload succeeds. A failed upload keeps them;
                // a picture picked from the gallery is the user's own and always stays.
                DefaultUtils.deleteSingleFile(mCameraPath);

            } else if (response.url().contains("goodsSearch")) {//商品搜索
                List<ProductDetailsBody> list =
                        JsonParser.parseJSONArray(ProductDetailsBody.class, body.getData());
                // A non-empty result shows the list and the more-results icon and hides the empty
                // message; an empty or null result does the opposite.
                if (list != null && list.size() > 0) {
                    if (addSelectProductAdapter == null) {
                        initProductRecyclerView();
                    }
                    addSelectProductAdapter.setItems(list);
                    iv_searchMore.setVisibility(View.VISIBLE);
                    recycler_product.setVisibility(View.VISIBLE);
                    tv_searchNull.setVisibility(View.GONE);
                } else {
                    tv_searchNull.setVisibility(View.VISIBLE);
                    recycler_product.setVisibility(View.GONE);
                    iv_searchMore.setVisibility(View.GONE);
                }
                fv_searchContent.setVisibility(View.VISIBLE);
            }
        } else {
            // Any reply the body marks as failed only shows the server message, leaving the form
            // and picture fields as they were.
            showToast(body.getMsg());
        }
    }

    /**
     * Once permissions are granted, the picker opens with cropping turned off; its choice comes
     * back through onImageSelectSucceed.
     */
    @Override
    public void onRequestPermissionsSucceed(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsSucceed(requestCode, permissions, grantResults);
        ImageSelector.Builder builder = new ImageSelector.Builder(ProductAddAty.this);
        builder.crop(false);
        showImageSelector(builder);
    }

    @Override
    public void onImageSelectSucceed(Uri uri) {
        super.onImageSelectSucceed(uri);
        // The picked Uri is decoded to a local file for upload. Both paths are stored first so the
        // upload branch of onHttpSucceed can delete them later.
        File file = IOUtils.decodeUri(ProductAddAty.this, uri);
        mFilePath = file.getPath();
        mCameraPath = ImageSelector.capturePath(uri);
        showLoadingDialog(LoadingMode.DIALOG);
        // The loading dialog opened here is closed by onHttpSucceed when the upload reply arrives.
        publicApi.uploadImageZoom(file,this);
    }

    @Override
    protected int setContentLayoutById() {
        // Layout that supplies every view bound by the ViewInject fields above.
        return R.layout.aty_product_add;
    }

    /**
     * Receives the product picked on the search screen, together with that screen's result list.
     */
    private class EventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (EventAddSelectProduct.class.getSimpleName().equals(action)) {
                EventAddSelectProduct eventAddSelectProduct = intent.getParcelableExtra("receiverData");
                // A broadcast without the payload changes nothing.
                if (eventAddSelectProduct == null) {
                    return;
                }
                mProductDetailsBody = eventAddSelectProduct.getDetailsBody();
                showProductData();
                // The horizontal list is replaced with the search screen's list, keeping both
                // screens in step.
                addSelectProductAdapter.setItems(eventAddSelectProduct.getSearchList());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onPrepare so the receiver does not outlive the screen.
        unregisterReceiver(eventReceiver);
    }
}
