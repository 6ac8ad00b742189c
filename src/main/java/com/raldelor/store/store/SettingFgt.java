/*
 * Shows and edits a store's settings: a grid of uploaded payment QR codes, plus the delivery
 * hours, minimum order price, contact phone and store notice. onHttpRequest, which swipe refresh
 * also calls, sends five reads. Each edit row opens a RaldelorDialog and sends a SettingApi write
 * with this fragment as the callback. Every response lands in onHttpSucceed, which picks its
 * handler by matching text in the response URL. Adding a code runs in order: tap the trailing
 * "add" item, grant permissions, pick an image, upload it, insert the new item, then register it
 * with addPaymentCode, whose reply attaches the returned id.
 */
package com.raldelor.store.store;

import android.Manifest;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.dialog.Dialog;
import com.android.app.mode.LoadingMode;
import com.android.image.ImageSelector;
import com.android.io.IOUtils;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.Null;
import com.android.utils.Number;
import com.android.view.MeasureGridView;
import com.android.widget.Adapter;
import com.android.widget.SwipeRequestLayout;
import com.raldelor.store.R;
import com.raldelor.store.adapter.QRCodeAdapter;
import com.raldelor.store.api.CommonApi;
import com.raldelor.store.api.SettingApi;
import com.raldelor.store.app.BaseFgt;
import com.raldelor.store.body.Body;
import com.raldelor.store.body.QRCodeBody;
import com.raldelor.store.body.UploadBody;
import com.raldelor.store.listener.OnDeliveryMessageListener;
import com.raldelor.store.listener.OnDeliveryPriceListener;
import com.raldelor.store.listener.OnDeliveryTelListener;
import com.raldelor.store.listener.OnDeliveryTimeListener;
import com.raldelor.store.utils.RaldelorDialog;
import com.raldelor.store.utils.UserHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Receives grid taps through the adapter and pull-to-refresh through the SwipeRequestLayout; both
 * are wired in onPrepare.
 */
public class SettingFgt extends BaseFgt implements Adapter.OnItemClickListener<QRCodeBody>,
        SwipeRequestLayout.OnSwipeRefreshListener {

    /**
     * 收款码列表
     */
    @ViewInject(R.id.mgv_qr)
    private MeasureGridView mgv_qr;

    /**
     * The last element is always the "add" placeholder, both after onPrepare and after a
     * payment-code list response, because the upload and id logic below depends on that position.
     */
    private QRCodeAdapter adapter;

    /**
     * Only the initial content: the list-response handler builds a local list of the same name and
     * gives that to the adapter instead.
     */
    private List<QRCodeBody> bodies;

    /**
     * 门店id
     */
    private String storeId;


    /**
     * Used only for the image upload; its reply is recognised by "uploadImage" in the URL.
     */
    private CommonApi commonApi;


    /**
     * Shared by the four edit dialogs in onClick; each call passes the current label text as the
     * starting value.
     */
    private RaldelorDialog raldelorDialog;

    /**
     * 用户配送时间
     */
    @ViewInject(R.id.ll_distribution_time)
    private LinearLayout ll_distribution_time;

    /**
     * 用户配送时间
     */
    @ViewInject(R.id.tv_distribution_hint)
    private TextView tv_distribution_hint;
    /**
     * 开始时间
     */
    @ViewInject(R.id.tv_distribution_start)
    private TextView tv_distribution_start;
    /**
     * 结束时间
     */
    @ViewInject(R.id.tv_distribution_end)
    private TextView tv_distribution_end;

    @ViewInject(R.id.ll_distribution)
    private LinearLayout ll_distribution;
    /**
     * 配送价提示
     */
    @ViewInject(R.id.tv_shipping_fee_hint)
    private TextView tv_shipping_fee_hint;
    /**
     * 起送价格
     */
    @ViewInject(R.id.tv_shipping_fee_value)
    private TextView tv_shipping_fee_value;
    /**
     * 起送价格设置
     */
    @ViewInject(R.id.ll_shipping_fee_price)
    private LinearLayout ll_shipping_fee_price;

    @ViewInject(R.id.tv_tel_hint)
    private TextView tv_tel_hint;
    /**
     * 电话
     */
    @ViewInject(R.id.tv_tel_value)
    private TextView tv_tel_value;
    /**
     * 电话设置
     */
    @ViewInject(R.id.ll_tel_value)
    private LinearLayout ll_tel_value;


    /**
     * 门店公告
     */
    @ViewInject(R.id.tv_message_value)
    private TextView tv_message_value;

    @ViewInject(R.id.ll_tel)
    private LinearLayout ll_tel;


    /**
     * Its spinner is cleared after every response, success or failure, so the first of the five
     * parallel reads to return stops it.
     */
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;

    /**
     * Seeds the grid with a single "add" placeholder so the user can upload before any server list
     * arrives. storeId comes from the logged-in user and is sent with every SettingApi request.
     */
    @Override
    protected void onPrepare() {
        super.onPrepare();

        bodies = new ArrayList<>();
        QRCodeBody body = new QRCodeBody();
        body.setAdd(true);
        commonApi = new CommonApi();
        settingApi = new SettingApi();
        bodies.add(body);
        raldelorDialog = new RaldelorDialog(getContext());

        adapter = new QRCodeAdapter(this);
        adapter.setOnItemClickListener(this);
        adapter.setLimit(5);
        adapter.setItems(bodies);
        mgv_qr.setAdapter(adapter);

        storeId = UserHelper.getLoginID();


        srl.setOnSwipeRefreshListener(this);
    }

    private SettingApi settingApi;


    /**
     * Every branch validates the dialog input inside the listener and returns without dismissing
     * on bad input, so the dialog stays open for correction.
     */
    @OnClick({R.id.ll_distribution_time, R.id.ll_shipping_fee_price, R.id.ll_tel_value, R.id.ll_message_value})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_distribution_time://配送时间
                final String start = tv_distribution_start.getText().toString();
                String end = tv_distribution_end.getText().toString();


                raldelorDialog.settingDeliveryTime(start, end, new OnDeliveryTimeListener() {

                    @Override
                    public void onDeliveryTime(Dialog dialog, String startHour, String startMinute, String endHour, String endMinute) {

                        // Compares hours first and then minutes; 09:30 to 09:15 is rejected, while
                        // equal times such as 08:00 to 08:00 pass.
                        if (Number.formatInt(startHour) > Number.formatInt(endHour) || (Number.formatInt(startHour) == Number.formatInt(endHour) && Number.formatInt(startMinute) > Number.formatInt(endMinute)) ) {

                            showToast("结束时间应大于开始时间");
                            return;
                        }
                        dialog.dismiss();
                        // The parts are joined with a colon exactly as the dialog returns them.
                        // The labels change before the server answers, and a failed save only
                        // shows the server message.
                        String start = startHour + ":" + startMinute;
                        String end = endHour + ":" + endMinute;
                        tv_distribution_start.setText(start);
                        tv_distribution_end.setText(end);
                        showLoadingDialog(LoadingMode.DIALOG);
                        settingApi.setupDeliveryTime(storeId, start, end, SettingFgt.this);
                    }

                });
                break;
            case R.id.ll_shipping_fee_price://起送价格设置
                // Strips the display suffix so the dialog gets the bare number, e.g. "20元起送"
                // becomes "20"; the same suffix is added back when the label is set.
                String price = tv_shipping_fee_value.getText().toString().replace("元起送", "");


                raldelorDialog.settingDeliveryPrice(price, new OnDeliveryPriceListener() {

                    @Override
                    public void onDeliveryPrice(Dialog dialog, String price) {
                        // Only emptiness is checked here, so any non-empty text is saved.
                        if (TextUtils.isEmpty(price)) {

                            showToast("请输入价格");
                            return;
                        }
                        dialog.dismiss();
                        tv_shipping_fee_value.setText(price + "元起送");
                        showLoadingDialog(LoadingMode.DIALOG);
                        settingApi.setupMinimumDeliveryPrice(storeId, price, SettingFgt.this);
                    }

                });

                break;
            case R.id.ll_tel_value://联系电话
                String tel = tv_tel_value.getText().toString();


                raldelorDialog.settingDeliveryTel(tel, new OnDeliveryTelListener() {

                    @Override
                    public void onDeliveryTel(Dialog dialog, String tel) {

                        if (TextUtils.isEmpty(tel)) {
                            showToast("请输入电话");
                            return;
                        }
                        dialog.dismiss();
                        // The phone label is not set here; the updateTelephone success handler
                        // reloads the number from the server. No loading dialog is shown for this
                        // save.
                        settingApi.updateTelephone(storeId, tel, SettingFgt.this);
                    }

                });

                break;
            case R.id.ll_message_value://门店公告
                String message = tv_message_value.getText().toString();


                raldelorDialog.settingDeliveryMessage(message, new OnDeliveryMessageListener() {

                    @Override
                    public void onDeliveryMessage(Dialog dialog, String message) {
                        if (TextUtils.isEmpty(message)) {

                            showToast("请输入公告内容");
                            return;
                        }
                        dialog.dismiss();
                        // The notice label is set at once, without a loading dialog.
                        tv_message_value.setText(message);
                        settingApi.setupStoreNotice(storeId, message, SettingFgt.this);
                    }

                });
                break;
        }
    }

    /**
     * Keeps the decoded file in the field and uploads it; the result returns through onHttpSucceed
     * under "uploadImage".
     */
    @Override
    public void onImageSelectSucceed(Uri uri) {
        super.onImageSelectSucceed(uri);

        file = IOUtils.decodeUri(getActivity(), uri);

        commonApi.uploadImage(file, this);
    }

    /**
     * The five reads run independently, and each reply fills only its own view.
     */
    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        settingApi.getPrice(this.storeId, this);
        settingApi.getDeliveryTime(this.storeId, this);
        settingApi.getConcatNumber(this.storeId, this);
        settingApi.getStoreNotice(this.storeId, this);
        settingApi.listShowPaymentCode("1", "100", this.storeId, this);
    }

    private File file;

    /**
     * The URL checks are separate ifs rather than an else-if chain, so every matching block runs.
     * A reply whose body is not successful only shows its message.
     */
    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);

        Body body = JsonParser.parseJSONObject(Body.class, response.body());

        if (body.isSuccessful()) {
            // Inserts at getCount()-1, which is just before the trailing "add" item: [A, add]
            // becomes [A, new, add]. The uploaded URL is then passed twice to addPaymentCode.
            if (response.url().contains("uploadImage")) {

                UploadBody uploadBody = JsonParser.parseJSONObject(UploadBody.class, body.getData());


                // 插入到最后的“添加”项之前
                QRCodeBody qrCodeBody = new QRCodeBody();
                qrCodeBody.setAdd(false);
                qrCodeBody.setImgUri(uploadBody.getImgUrl());
                adapter.getItems().add(adapter.getCount() - 1, qrCodeBody);
                adapter.notifyDataSetChanged();

                settingApi.addPaymentCode(this.storeId, uploadBody.getImgUrl(), uploadBody.getImgUrl(), this);
            }

            // Attaches the returned "imgList" value to the newest code. If the last item is the
            // placeholder, that is the item before it: with [A, B, add], position 2 is "add", so B
            // gets the id. Otherwise the last item itself gets it.
            if (response.url().contains("addPaymentCode")) {

                showToast(body.getMsg());

                int position = adapter.getCount() - 1;

                if (adapter.getItem(position).isAdd()) {
                    adapter.getItem(position - 1)
                            .setImgId(body.dataMap().get("imgList"));
                } else {
                    adapter.getItem(position)
                            .setImgId(body.dataMap().get("imgList"));
                }
            }

            if (response.url().contains("deletePaymentCode")) {
                showToast(body.getMsg());
            }

            // Replaces the whole grid with the server list plus a fresh "add" item, so items
            // inserted locally are dropped in favour of the server's copy.
            if (response.url().contains("listShowPaymentCode")) {

                List<QRCodeBody> bodies = JsonParser.parseJSONArray(QRCodeBody.class, body.getData());
                QRCodeBody qrCodeBody = new QRCodeBody();
                qrCodeBody.setAdd(true);
                bodies.add(qrCodeBody);
                adapter.setItems(bodies);
            }

            // A null value leaves the current label unchanged. The start and end keys differ in
            // spelling, and each must match what the server sends.
            if (response.url().contains("getDeliveryTime")){
                Map<String,String> data = body.dataMap();
                String startTime = data.get("deliveryStartTime");
                String endTime = data.get("deleveryEndTime");

                if (!Null.isNull(startTime)){
                    tv_distribution_start.setText(startTime);
                }
                if (!Null.isNull(endTime)){
                    tv_distribution_end.setText(endTime);
                }
            }

            if (response.url().contains("getPrice")){

                Map<String,String> data = body.dataMap();
                String price = data.get("minimumDeliveryPrice");
                if (!Null.isNull(price)){
                    tv_shipping_fee_value.setText(price+"元起送");
                }
            }

            // Reads the same "content" key as the store notice; only the URL match keeps the two
            // apart.
            if (response.url().contains("getConcatNumber")){

                Map<String,String> data = body.dataMap();
                String telephone = data.get("content");
                if (!Null.isNull(telephone)){
                    tv_tel_value.setText(telephone);
                }
            }

            if (response.url().contains("getStoreNotice")){

                Map<String,String> data = body.dataMap();
                String content = data.get("content");
                if (!Null.isNull(content)){
                    tv_message_value.setText(content);
                }
            }


            if (response.url().contains("setupDeliveryTime")){

                showToast(body.getMsg());
            }

            if (response.url().contains("setupMinimumDeliveryPrice")){

                showToast(body.getMsg());
            }

            if (response.url().contains("setupStoreNotice")){

                showToast(body.getMsg());
            }

            // Reloads the number so the label shows the value the server stored.
            if (response.url().contains("updateTelephone")){

                showToast(body.getMsg());

                settingApi.getConcatNumber(this.storeId, this);
            }
        } else {
            showToast(body.getMsg());
        }

        // Runs for successful and unsuccessful bodies alike.
        srl.setRefreshing(false);



    }

    /**
     * Only stops the refresh spinner; no message is shown here.
     */
    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);

        srl.setRefreshing(false);
    }

    /**
     * The placeholder asks for storage and camera permissions, and the grant callback opens the
     * picker. Any other item shows its image full-size, using the URL built from its stored path.
     */
    @Override
    public void onItemClick(View view, List<QRCodeBody> list, int position) {

        if (adapter.getItem(position).isAdd()) {
            checkRunTimePermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
        }else{

            // A separate dialog instance is built for the preview; the raldelorDialog field is not
            // used here.
            RaldelorDialog raldelorDialog = new RaldelorDialog(getContext());

            raldelorDialog.showProductThumb(UserHelper.getFileUrl(adapter.getItem(position).getImgUri()));
        }
    }

    /**
     * Ignores requestCode, so any successful grant opens the picker, with cropping off.
     */
    @Override
    public void onRequestPermissionsSucceed(int requestCode, String[] perms, int[] grantResults) {
        super.onRequestPermissionsSucceed(requestCode, perms, grantResults);

        ImageSelector.Builder builder = new ImageSelector.Builder(this);
        builder.crop(false);
        showImageSelector(builder);
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_setting;
    }

    /**
     * Reruns the same five reads as the initial load.
     */
    @Override
    public void onSwipeRefresh() {

        onHttpRequest();
    }
}
