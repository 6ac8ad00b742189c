/*
 * Hosts the store app's main screen: a radio-button bar swaps fragments in the frame container,
 * and a product-edit toolbar is shown or hidden in response to broadcasts. onPrepare wires the
 * views, registers MainReceiver, loads the notification sounds and starts location updates or
 * requests location permission. Broadcasts set one-shot flags that onCheckedChanged hands to
 * StoreFgt, play order sounds, or flip the toolbar between its menu and edit groups. Two HTTP
 * calls, for the upload URL and the latest version, run from onHttpRequest, and onHttpSucceed
 * tells them apart by URL. Location fixes are written into DataStorage for use elsewhere.
 */
package com.raldelor.store.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.App;
import com.android.utils.DataStorage;
import com.raldelor.store.R;
import com.raldelor.store.api.PublicApi;
import com.raldelor.store.app.BaseAty;
import com.raldelor.store.app.Constants;
import com.raldelor.store.body.Body;
import com.raldelor.store.body.VersionBody;
import com.raldelor.store.event.EventAllOrder;
import com.raldelor.store.event.EventEditProduct;
import com.raldelor.store.event.EventMainSelect;
import com.raldelor.store.event.EventProductRefresh;
import com.raldelor.store.event.EventPush;
import com.raldelor.store.index.IndexFgt;
import com.raldelor.store.mine.MineFgt;
import com.raldelor.store.product.ProductFgt;
import com.raldelor.store.product.ProductTypeEditAty;
import com.raldelor.store.scan.ScanAty;
import com.raldelor.store.store.StoreFgt;
import com.raldelor.store.utils.AmapLocation;
import com.raldelor.store.utils.DefaultUtils;
import com.raldelor.store.utils.RaldelorDialog;
import com.raldelor.store.utils.UserHelper;
import com.raldelor.store.widget.PromptDialog;

import java.util.Arrays;
import java.util.List;

/**
 * Implements both the tab listener and the location listener, so `this` is passed to rg_menu and
 * to AmapLocation; the receiver and the SoundPool live from onPrepare until onDestroy releases
 * them.
 */
public class MainAty extends BaseAty implements RadioGroup.OnCheckedChangeListener, AMapLocationListener {

    @ViewInject(R.id.rg_menu)
    private RadioGroup rg_menu;
    @ViewInject(R.id.rb_index)
    private RadioButton rb_index;
    @ViewInject(R.id.rb_good)
    private RadioButton rb_good;
    @ViewInject(R.id.rb_store)
    private RadioButton rb_store;
    @ViewInject(R.id.rb_mine)
    private RadioButton rb_mine;
    @ViewInject(R.id.fl_container)
    private FrameLayout fl_container;
    @ViewInject(R.id.tv_scan)
    private TextView tv_scan;
    private PublicApi publicApi;
    private MainReceiver receiver;

    /**
     * Created in initSoundPool and released in onDestroy; soundPoolMusic rebuilds it if it is
     * null.
     */
    private SoundPool soundPool;
    /**
     * Sound IDs returned by soundPool.load; they only match the pool that produced them, so they
     * are reassigned whenever initSoundPool builds a new pool.
     */
    private int nowOrderVoiceID, cancelOrderVoiceID, deliveryWarnVoiceID;

    //商品
    @ViewInject(R.id.menuGroup)
    private ConstraintLayout menuGroup;
    @ViewInject(R.id.lv_editSuccess)
    private LinearLayout lv_editSuccess; //编辑 保存
    @ViewInject(R.id.tv_selectProductType)
    private TextView tv_selectProductType; //选择分类
    @ViewInject(R.id.lv_deleteProduct)
    private LinearLayout lv_deleteProduct; //批量删除商品
    @ViewInject(R.id.viewCenterLine)
    private View viewCenterLine;
    /**
     * Edit group shown instead of menuGroup while a product edit is in progress; MainReceiver
     * toggles the two as a pair.
     */
    @ViewInject(R.id.lv_productEditGroup)
    private LinearLayout lv_productEditGroup;
    /**
     * Setup order matters: the listener is attached before the first fragment is added, and the
     * receiver is registered before any broadcast from the fragments can arrive.
     */
    @Override
    protected void onPrepare() {
        super.onPrepare();
        setStatusBarColor(R.color.colorSwipeBlue);
        publicApi = new PublicApi();
        rg_menu.setOnCheckedChangeListener(this);
        getNavigationBar().setVisibility(View.GONE);
        // Opens on IndexFgt without checking rb_index, so onCheckedChanged is not involved in this
        // first fragment.
        addFragment(IndexFgt.class);
        registerReceiver();
        initSoundPool();
        // Without location permission a request is made, and onRequestPermissionsSucceed starts
        // location later; with it, continuous updates start at once, one fix every 60 * 1000 =
        // 60000 ms.
        if(!DefaultUtils.checkLocationPermission(this))
            checkRunTimePermissions(Constants.getLocationPermissionArray());
        else
            AmapLocation.with(MainAty.this)
                    .onceLocation(false)
                    .interval(60 * 1000)
                    .listener(MainAty.this)
                    .start();

        // Broadcasts an edit-product event; MainReceiver is registered for the same action, so
        // this broadcast also reaches onReceive, which switches the toolbar according to the
        // event's save flag.
        lv_editSuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendBroadcast(new Intent(EventEditProduct.class.getSimpleName()).putExtra(
                        "receiverData", new EventEditProduct("",false,true)));
            }
        });
        // Opens the product-type editor, passing START_STORE_TYPE as the start location.
        tv_selectProductType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductTypeEditAty.startActivity(MainAty.this,EventProductRefresh.START_STORE_TYPE,true);
            }
        });
        // The menu text "批量删除商品" matches a case in MainReceiver, and setDelete marks the event as
        // a bulk-delete request.
        lv_deleteProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventEditProduct eventEditProduct = new EventEditProduct("批量删除商品",false,true);
                eventEditProduct.setDelete(true);
                sendBroadcast(new Intent(EventEditProduct.class.getSimpleName()).putExtra(
                        "receiverData", eventEditProduct));
            }
        });
    }

    /**
     * The scan button only asks for storage and camera permission; the scanner itself is opened
     * from onRequestPermissionsSucceed once the request succeeds.
     */
    @OnClick({R.id.tv_scan})
    private void onClick(View v) {
        if (v.getId() == R.id.tv_scan)
            checkRunTimePermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
    }

    /**
     * Both requests report to onHttpSucceed on this activity, which branches on the response URL.
     */
    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        publicApi.queryBaseUploadUrl(this);
        publicApi.getLatestVersion(this);
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_main;
    }

    @Override
    protected int setFragmentContainerViewById() {
        return R.id.fl_container;
    }

    /**
     * Each tab adds its fragment to fl_container. For the store tab the four one-shot flags go
     * into the new fragment's arguments and are then reset, so each flag is applied once: after an
     * "allOrder" broadcast sets isAllOrder, the next check of rb_store passes isAllOrder=true and
     * clears it to false.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Bundle bundle;
        switch (checkedId) {
            case R.id.rb_index:
                addFragment(IndexFgt.class);
                break;
            case R.id.rb_good:
                addFragment(ProductFgt.class);
                break;
            case R.id.rb_store:
                addFragment(StoreFgt.class);
                bundle = new Bundle();
                bundle.putBoolean("isSearch", isSearch);
                bundle.putBoolean("isAllOrder", isAllOrder);
                bundle.putBoolean("isStatistical", isStatistical);
                bundle.putBoolean("isUser", isUser);
                // getCurrentFragment is read right after addFragment, so the arguments go to the
                // StoreFgt that was just added.
                getCurrentFragment().setArguments(bundle);
                isSearch = false;
                isAllOrder = false;
                isStatistical = false;
                isUser = false;
                break;
            case R.id.rb_mine:
                addFragment(MineFgt.class);
                break;
        }
    }

    /**
     * Two requests lead here: the scan button's, whose array includes CAMERA, and the location
     * request from onPrepare. The presence of CAMERA tells them apart.
     */
    @Override
    public void onRequestPermissionsSucceed(int requestCode, String[] permissions, int[] results) {
        super.onRequestPermissionsSucceed(requestCode, permissions, results);
        if(permissions == null) return;
        List<String> permissionList = Arrays.asList(permissions);
        if(permissionList.contains(Manifest.permission.CAMERA))
            ScanAty.startActivity(this, EventProductRefresh.START_STORE_SCAN);
        else {
            // The location permission is checked again, not taken from results. When it is
            // granted, updates start with the same settings as onPrepare. Otherwise a dialog
            // offers to open this app's system settings page.
            if(DefaultUtils.checkLocationPermission(this)){
                AmapLocation.with(MainAty.this)
                        .onceLocation(false)
                        .interval(60 * 1000)
                        .listener(MainAty.this)
                        .start();
            }else{
                new PromptDialog()
                        .setContent("获取定位权限失败,是否前往设置页设置定位权限?")
                        .setPromptListener(new PromptDialog.PromptListener() {
                            @Override
                            public void onButtonListener(int buttonId) {
                                // Only the right button opens the settings page; any other button
                                // just closes the dialog.
                                switch (buttonId){
                                    case PromptDialog.BTN_RIGHT:
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                                        startActivity(intent);
                                        break;
                                }
                            }
                        }).show(getSupportFragmentManager(), PromptDialog.class.getSimpleName());
            }
        }
    }

    /**
     * The loading dialog is dismissed first, so it closes whichever request returned. When
     * body.isSuccessful() is false, nothing is shown.
     */
    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        dismissLoadingDialog();
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (body.isSuccessful()) {
            if(response.url().contains("getBaseUploadUrl")){
                // The upload base URL is stored only when the response carries a data map.
                if(body.dataMap() != null)
                    UserHelper.setBaseUploadUrl(body.dataMap().get("baseUploadUrl"));
            }else{
                if(response.url().contains("getLatestVersion")){
                    //检查版本更新
                    VersionBody versionBody = JsonParser.parseJSONObject(VersionBody.class, body.getData());
                    if(null != versionBody){
                        // The server's version "no" is parsed as an integer and compared with the
                        // installed version code. For example, "12" against an installed 11 shows
                        // the update dialog, while "11" shows nothing.
                        String version = versionBody.getNo();//版本号
                        if(Integer.parseInt(version) > App.getVersionCode(this)){
                            // Any exception thrown while building or showing the update dialog is
                            // printed and does not leave this method.
                            try {
                                RaldelorDialog dialog = new RaldelorDialog(this);
                                dialog.showVersionUpload(versionBody);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Unregistering the single receiver drops all four of its filter registrations. Releasing the
     * pool frees the loaded sounds.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
        soundPool.release();
    }

    private void registerReceiver(){
        receiver = new MainReceiver();
        // This action carries a string "type" extra that selects a store sub-page.
        IntentFilter filter = new IntentFilter("com.raldelor.main.message");
        // One receiver instance is registered under four filters, so onReceive has to branch on
        // the action. Only the app's own broadcasts reach it.
        ContextCompat.registerReceiver(this, receiver, new IntentFilter(EventMainSelect.class.getSimpleName()), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, receiver, new IntentFilter(EventPush.class.getSimpleName()), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, receiver, new IntentFilter(EventEditProduct.class.getSimpleName()), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void unregisterReceiver(){
        unregisterReceiver(receiver);
    }

    /**
     * One-shot flags set by MainReceiver and read and cleared when rb_store is checked in
     * onCheckedChanged.
     */
    private boolean isSearch;
    private boolean isAllOrder;
    private boolean isStatistical;
    private boolean isUser;
    /**
     * Inner class, so it can reach the activity's views, flags and sound pool. Actions are matched
     * in order: the message action, EventMainSelect, EventProductRefresh, EventPush, then
     * EventEditProduct.
     */
    public class MainReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Each known type sets its flag before clicking the group's second child. The click
            // triggers onCheckedChanged, which can then pass the flag on to StoreFgt.
            if (action.equals("com.raldelor.main.message")) {
                String type = intent.getStringExtra("type");
                if(type.equals("search")){
                    isSearch = true;
                    ((RadioButton)rg_menu.getChildAt(1)).performClick();

                }
                if(type.equals("allOrder")){
                    isAllOrder = true;
                    ((RadioButton)rg_menu.getChildAt(1)).performClick();
                    // The allOrder case also broadcasts an EventAllOrder after the click.
                    sendBroadcast(new Intent(EventAllOrder.class.getSimpleName()));
                }
                if(type.equals("statistical")){
                    isStatistical = true;
                    ((RadioButton)rg_menu.getChildAt(1)).performClick();
                }
                if(type.equals("user")){
                    isUser = true;
                    ((RadioButton)rg_menu.getChildAt(1)).performClick();
                }
            }else{
                // Only SELECT_PRODUCT switches the tab, by checking rb_good; any other select
                // value is ignored.
                if(action.equals(EventMainSelect.class.getSimpleName())) {
                    EventMainSelect eventMainSelect = intent.getParcelableExtra("receiverData");
                    if (eventMainSelect.getSelect() == EventMainSelect.SELECT_PRODUCT)
                        rb_good.setChecked(true);
                }else{
                    if(action.equals(EventProductRefresh.class.getSimpleName())) {
                        EventProductRefresh eventProductRefresh = getIntent().getParcelableExtra("receiverData");
                        if (eventProductRefresh.getStartLocation() == EventProductRefresh.START_STORE_SCAN)
                            rb_good.setChecked(true);
                    }
                else {
                        if(intent.getAction().equals(EventPush.class.getSimpleName())){
                            EventPush eventPush = intent.getParcelableExtra("receiverData");
                            // Each push type plays its own loaded sound; any other type plays
                            // nothing.
                            switch (eventPush.getType()){
                                case "now_order":
                                    soundPoolMusic(nowOrderVoiceID);
                                    break;
                                case "cancel_order":
                                    soundPoolMusic(cancelOrderVoiceID);
                                    break;
                                case "delivery_warn":
                                    soundPoolMusic(deliveryWarnVoiceID);
                                    break;
                            }
                        }else{
                            if(action.equals(EventEditProduct.class.getSimpleName())){
                                EventEditProduct eventEditProduct = intent.getParcelableExtra("receiverData");
                                // While editing, "排序" shows the type selector and "批量删除商品" shows
                                // the delete button, each along with the centre divider; any other
                                // menu shows neither. The menu group is then swapped for the edit
                                // group. Saving hides both buttons and the divider and brings the
                                // menu group back.
                                if(!eventEditProduct.isSave()){
                                    switch (eventEditProduct.getMenu()){
                                        case "排序":
                                            tv_selectProductType.setVisibility(View.VISIBLE);
                                            viewCenterLine.setVisibility(View.VISIBLE);
                                            break;
                                        case "批量删除商品":
                                            lv_deleteProduct.setVisibility(View.VISIBLE);
                                            viewCenterLine.setVisibility(View.VISIBLE);
                                            break;
                                        default:
                                            break;
                                    }
                                    menuGroup.setVisibility(View.GONE);
                                    lv_productEditGroup.setVisibility(View.VISIBLE);
                                    //商品编辑中
                                }else{
                                    lv_deleteProduct.setVisibility(View.GONE);
                                    tv_selectProductType.setVisibility(View.GONE);
                                    menuGroup.setVisibility(View.VISIBLE);
                                    viewCenterLine.setVisibility(View.GONE);
                                    lv_productEditGroup.setVisibility(View.GONE);

                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fixes whose latitude is exactly 0 are skipped. Each stored field is written under its own
     * DataStorage key, and latitude and longitude are turned into strings by concatenation.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if(amapLocation == null) return;
        if(amapLocation.getLatitude() != 0){
            DataStorage.with(com.raldelor.store.app.App.app).put("poiName",amapLocation.getPoiName());
            DataStorage.with(com.raldelor.store.app.App.app).put("district",amapLocation.getDistrict());
            DataStorage.with(com.raldelor.store.app.App.app).put("street",amapLocation.getStreet());
            DataStorage.with(com.raldelor.store.app.App.app).put("address", amapLocation.getAddress());
            DataStorage.with(com.raldelor.store.app.App.app).put("cityCode", amapLocation.getCityCode());
            DataStorage.with(com.raldelor.store.app.App.app).put("lat",amapLocation.getLatitude()+"");
            DataStorage.with(com.raldelor.store.app.App.app).put("lng",amapLocation.getLongitude()+"");
            Log.i("RRL", "->onLocationChanged" +
                    " poiName = "+amapLocation.getPoiName()+
                    ",street = "+amapLocation.getStreet()+
                    ",address = "+amapLocation.getAddress()+
                    ",lat = "+amapLocation.getLatitude()+
                    ",lng = "+amapLocation.getLongitude());
        }
    }

    /**
     * 播放已加载的音效
     *
     * @param soundId：音效索引
     */
    private void soundPoolMusic(final int soundId) {
        // If the pool is missing it is rebuilt first; IllegalStateException from the pool is
        // caught and printed.
        try {
            if (soundPool == null)
                initSoundPool();
            //第一个参数soundID
            //第二个参数leftVolume为左侧音量值（范围= 0.0到1.0）
            //第三个参数rightVolume为右的音量值（范围= 0.0到1.0）
            //第四个参数priority 为流的优先级，值越大优先级高，影响当同时播放数量超出了最大支持数时上层应用如何处理
            //第五个参数 loop 为音频重复播放次数，0为值播放一次，-1为无限循环，其他值为播放loop+1次
            //第六个参数 rate为播放的速率，范围0.5-2.0(0.5为一半速率，1.0为正常速率，2.0为两倍速率)
            soundPool.play(soundId, 1, 1, 1, 0, 1);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a pool with room for one stream, so only one notification sound plays at a time, and
     * then loads the three raw sounds. SoundPool loads asynchronously, so a play call made right
     * after this may not be heard.
     */
    @SuppressLint("NewApi")
    private void initSoundPool() {
        // SDK版本>=21(即Android 5.0以上),使用以下方式生成SoundPool
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(1);// 传入音频数量
            // AudioAttributes是一个封装音频各种属性的集合
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            // 设置音频流的合适的属性
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            // 加载一个AudioAttributes
            builder.setAudioAttributes(attrBuilder.build());
            soundPool = builder.build();
        } else {
            // SDK版本<21(即Android 5.0以下),使用以下方式生成SoundPool
            // 第一个参数：int maxStreams：SoundPool对象的最大并发流数
            // 第二个参数：int streamType：AudioManager中描述的音频流类型
            // 第三个参数：int srcQuality：采样率转换器的质量。 目前没有效果。 使用0作为默认值。
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }
        nowOrderVoiceID = soundPool.load(this, R.raw.now_order, 1);
        cancelOrderVoiceID = soundPool.load(this, R.raw.cancel_order, 1);
        deliveryWarnVoiceID = soundPool.load(this, R.raw.delivery_warn, 1);
    }

    /**
     * Back press does not finish the activity. It launches the home screen instead, so the main
     * screen stays alive behind it.
     */
    @Override
    public void onBackPressed() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }

}
