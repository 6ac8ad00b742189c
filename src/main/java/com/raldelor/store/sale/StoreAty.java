/*
 * Home page for the logged-in salesman. It lists the salesman's stores with a live search box,
 * shows the salesman's name and phone, checks for a newer app version and saves the base upload
 * URL. It also offers logout, password change and pull-to-refresh. Every network call uses the
 * activity as listener, and onHttpSucceed tells the responses apart by a substring of their URL,
 * so the four startup requests are handled in whatever order they complete. The refresh spinner
 * stops after every success or failure.
 */
package com.raldelor.store.sale;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.App;
import com.android.widget.SwipeRequestLayout;
import com.raldelor.store.R;
import com.raldelor.store.adapter.SaleStoreAdapter;
import com.raldelor.store.api.PublicApi;
import com.raldelor.store.api.SalesApi;
import com.raldelor.store.app.BaseAty;
import com.raldelor.store.body.Body;
import com.raldelor.store.body.SaleStoreBody;
import com.raldelor.store.body.VersionBody;
import com.raldelor.store.main.LoginAty;
import com.raldelor.store.mine.ModifyPasswordAty;
import com.raldelor.store.utils.RaldelorDialog;
import com.raldelor.store.utils.UserHelper;
import com.raldelor.store.widget.PromptDialog;

/**
 * 门店
 */

public class StoreAty extends BaseAty implements SwipeRequestLayout.OnSwipeRefreshListener {

    @ViewInject(R.id.mlv_content)
    private ListView mlv_content;

    @ViewInject(R.id.tv_tel)
    private TextView tv_tel;

    @ViewInject(R.id.tv_name)
    private TextView tv_name;

    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;

    @ViewInject(R.id.iv_top)
    private ImageView iv_top;

    @ViewInject(R.id.tv_number)
    private TextView tv_number;

    @ViewInject(R.id.tv_search)
    private TextView tv_search;

    @ViewInject(R.id.et_search)
    private EditText et_search;

    @ViewInject(R.id.tv_hint)
    private TextView tv_hint;

    @ViewInject(R.id.iv_searchClose)
    private ImageView iv_searchClose;

    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;


    /**
     * Backs the list view; its item count feeds the store counter.
     */
    private SaleStoreAdapter adapter;

    private PublicApi publicApi;

    private SalesApi salesApi;

    @Override
    protected void onPrepare() {
        super.onPrepare();
        publicApi = new PublicApi();
        setStatusBarColor(R.color.colorSwipeBlue);
        getNavigationBar().setVisibility(View.GONE);
        salesApi = new SalesApi();


        adapter = new SaleStoreAdapter(this);
        srl.setOnSwipeRefreshListener(this);
        mlv_content.setAdapter(adapter);
        // ll_empty shows in place of the list whenever the adapter is empty.
        mlv_content.setEmptyView(ll_empty);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit sends a listStore query, so the search is live. An empty box reloads
                // all stores and swaps the close icon back for the search label.
                if(editable.toString().isEmpty()){
                    salesApi.listStore(UserHelper.getLoginID(), "", StoreAty.this);
                    iv_searchClose.setVisibility(View.GONE);
                    tv_search.setVisibility(View.VISIBLE);
                }
                else{
                    // The icons swap only on the first non-empty edit, not on every keystroke.
                    if(iv_searchClose.getVisibility() == View.GONE){
                        iv_searchClose.setVisibility(View.VISIBLE);
                        tv_search.setVisibility(View.GONE);
                    }
                    salesApi.listStore(UserHelper.getLoginID(), et_search.getText().toString().trim(), StoreAty.this);
                }
            }
        });

    }

    @OnClick({R.id.iv_loginOut,R.id.tv_modifyPassword,R.id.tv_search,R.id.iv_searchClose})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_modifyPassword:
                startActivity(ModifyPasswordAty.class);
                break;
            case R.id.iv_loginOut:
                new PromptDialog()
                        .setContent("是否退出当前账号?")
                        .setPromptListener(new PromptDialog.PromptListener() {
                            @Override
                            public void onButtonListener(int action) {
                                if (action == PromptDialog.BTN_RIGHT) {
                                    // Logout clears the login flag, opens LoginAty and finishes
                                    // this page, so Back does not return to it.
                                    setLogin(false);
                                    startActivity(LoginAty.class);
                                    finish();
                                }
                            }
                        })
                        .show(getSupportFragmentManager(), PromptDialog.class.getSimpleName());
                break;
            case R.id.tv_search:
            {
                // Blank text is ignored here; the text watcher already covers the empty case.
                if(!et_search.getText().toString().trim().isEmpty()){
                    salesApi.listStore(UserHelper.getLoginID(), et_search.getText().toString().trim(), StoreAty.this);
                }
                break;
            }
            case R.id.iv_searchClose:
                // Clearing the text fires afterTextChanged, which reloads the full list and
                // restores the icons.
                et_search.setText("");
                break;
        }
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        // Four independent requests; each response is matched by its URL in onHttpSucceed.
        publicApi.queryBaseUploadUrl(this);
        salesApi.listStore(UserHelper.getLoginID(), "", this);
        salesApi.salesmanInfo(this);
        publicApi.getLatestVersion(this);
    }

    @Override
    public void onHttpSucceed(HttpResponse httpResponse) {
        super.onHttpSucceed(httpResponse);
        Body body = JsonParser.parseJSONObject(Body.class, httpResponse.body());
        if (body.isSuccessful()) {

            if (httpResponse.url().contains("listStore")) {

                adapter.setItems(JsonParser.parseJSONArray(SaleStoreBody.class, body.getData()));
                // The counter shows how many stores the last listStore response held, whether it
                // was filtered or not.
                tv_number.setText(String.valueOf(adapter.getItems().size()));
            } else if (httpResponse.url().contains("salesmanInfo")){
                String phone = body.dataMap().get("phone");
                String salesmanName = body.dataMap().get("salesmanName");
                tv_name.setText(salesmanName);
                tv_tel.setText(phone);
            } else if (httpResponse.url().contains("getLatestVersion")) {
                VersionBody versionBody = JsonParser.parseJSONObject(VersionBody.class, body.getData());
                if (versionBody != null) {
                    // Integer.parseInt needs getNo to hold a decimal integer. The update dialog
                    // appears only when the server number is larger: server 12 against installed
                    // 11 shows it, while an equal or lower number does nothing. Errors raised
                    // while showing the dialog are printed and swallowed.
                    if (Integer.parseInt(versionBody.getNo()) > App.getVersionCode(this)) {
                        try {
                            new RaldelorDialog(this).showVersionUpload(versionBody);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }else if(httpResponse.url().contains("getBaseUploadUrl")){
                // The URL is saved only when the response carries a data map.
                if(body.dataMap() != null)
                    UserHelper.setBaseUploadUrl(body.dataMap().get("baseUploadUrl"));

            }

        }
        // Runs for every response, including unsuccessful bodies, so any finished request stops
        // the refresh spinner.
        srl.setRefreshing(false);


    }

    @Override
    public void onHttpFailure(HttpResponse httpResponse) {
        super.onHttpFailure(httpResponse);
        srl.setRefreshing(false);
    }

    @Override
    public void onSwipeRefresh() {
        // Pull-to-refresh reloads only the store list and sends an empty keyword, whatever text is
        // in the search box.
        salesApi.listStore(UserHelper.getLoginID(), "", this);

    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_store;
    }
}
