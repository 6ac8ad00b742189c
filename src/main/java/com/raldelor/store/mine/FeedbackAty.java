/*
 * Collects a feedback submission made of one type chosen from a server-loaded list, free text, and
 * images uploaded as they are picked. Tapping the add cell asks for storage and camera
 * permissions, a grant opens the image picker, and the picked file is uploaded, its server path
 * kept on a new grid item. Submit reads the checked type and the uploaded paths, sends them as
 * serialized JSON, and closes the screen on success. One onHttpSucceed handles all three requests
 * by matching the response URL.
 */
package com.raldelor.store.mine;

import android.Manifest;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.image.ImageSelector;
import com.android.io.IOUtils;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.view.MeasureGridView;
import com.android.view.ShapeButton;
import com.android.widget.Adapter;
import com.android.widget.RecyclerAdapter;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.raldelor.store.R;
import com.raldelor.store.adapter.FeedbackTypeAdapter;
import com.raldelor.store.adapter.ImageAdapter;
import com.raldelor.store.api.MineApi;
import com.raldelor.store.api.PublicApi;
import com.raldelor.store.app.BaseAty;
import com.raldelor.store.body.Body;
import com.raldelor.store.body.FeedbackTypeBody;
import com.raldelor.store.body.ImageBody;
import com.raldelor.store.body.SubmitFeedbackBody;
import com.raldelor.store.body.UploadImageBody;
import com.raldelor.store.utils.DefaultUtils;
import com.raldelor.store.utils.UserHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FeedbackAty extends BaseAty {

    @ViewInject(R.id.ev_content)
    private EditText ev_content;

    @ViewInject(R.id.mgv_img)
    private MeasureGridView mgv_img;

    @ViewInject(R.id.recycler_type)
    private RecyclerView recycler_type;

    @ViewInject(R.id.btn_submit)
    private ShapeButton btn_submit;

    private ImageAdapter imageAdapter;
    private FeedbackTypeAdapter feedbackTypeAdapter;

    private MineApi mineApi;
    private PublicApi publicApi;


    @Override
    protected void onPrepare() {
        super.onPrepare();
        setNavigationTitle("意见反馈");

        initFeedbackTypeRecyclerView();
        initImageRecyclerView();
        mineApi = new MineApi();
        publicApi = new PublicApi();

        //提交
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SubmitFeedbackBody submitFeedbackBody = new SubmitFeedbackBody();
                submitFeedbackBody.setContent(ev_content.getText().toString().trim());
                // Only the first checked type is taken; the click handler keeps at most one
                // checked, and the loaded list preselects its first entry.
                if(feedbackTypeAdapter.getItems()!=null){
                    for(int i = 0; i < feedbackTypeAdapter.getItems().size(); i++){
                        if(feedbackTypeAdapter.getItem(i).isCheck()){
                            submitFeedbackBody.setClassifyFeedbackId(feedbackTypeAdapter.getItem(i).getClassifyFeedbackId());
                            break;
                        }
                    }
                }

                // A null id means no type list arrived or none is checked, so nothing is sent and
                // no loading dialog appears.
                if(submitFeedbackBody.getClassifyFeedbackId() == null){
                    showToast("请选择反馈类型");
                    return;
                }

                List<SubmitFeedbackBody.ImgListBean> lstImg = new ArrayList<>();
                // Items whose isAdd() is true are the add cell, not uploads, so they are skipped;
                // only the server-side imgUri of each upload is sent.
                for (ImageBody item:imageAdapter.getItems()) {
                    if(!item.isAdd()){
                        SubmitFeedbackBody.ImgListBean imgListBean = new SubmitFeedbackBody.ImgListBean();
                        imgListBean.setImgUri(item.getImgUri());
                        lstImg.add(imgListBean);
                    }
                }

                submitFeedbackBody.setImgList(lstImg);

                showLoadingDialog(LoadingMode.DIALOG);
                mineApi.addFeedback(DefaultUtils.fromString(submitFeedbackBody), FeedbackAty.this);
            }
        });


    }

    private void initFeedbackTypeRecyclerView() {
        // Feedback types flow left to right in rows that wrap when full.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setAlignItems(AlignItems.STRETCH);
        recycler_type.setLayoutManager(layoutManager);

        feedbackTypeAdapter = new FeedbackTypeAdapter(this);
        feedbackTypeAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<FeedbackTypeBody>() {
            @Override
            public void onItemClick(View itemView, List<FeedbackTypeBody> items, int position) {
                // Clicking an already checked type does nothing; otherwise the clicked item
                // becomes the only checked one.
                if(!feedbackTypeAdapter.getItem(position).isCheck()){
                    recycler_type.setTag(feedbackTypeAdapter.getItem(position).getClassifyFeedbackId());
                    for(int i = 0; i< feedbackTypeAdapter.getItems().size(); i++){
                        feedbackTypeAdapter.getItem(i).setCheck(i == position);
                    }
                    feedbackTypeAdapter.notifyDataSetChanged();
                }
            }
        });
        recycler_type.setAdapter(feedbackTypeAdapter);
    }

    private void initImageRecyclerView() {
        final List<ImageBody> imageBodyList = new ArrayList<>();
        // The grid starts with a single ImageBody(true), the add cell that the click handler and
        // submit tell apart through isAdd().
        imageBodyList.add(new ImageBody(true));
        imageAdapter = new ImageAdapter(this);
        imageAdapter.setMaxValue(3);
        imageAdapter.setOnItemClickListener(new Adapter.OnItemClickListener<ImageBody>() {
            @Override
            public void onItemClick(View itemView, List<ImageBody> items, int position) {
                // Only the add cell reacts to clicks; a grant is handled in
                // onRequestPermissionsSucceed below.
                if (imageBodyList.get(position).isAdd()) {
                    checkRunTimePermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
                }
            }
        });

        mgv_img.setAdapter(imageAdapter);


        imageAdapter.setItems(imageBodyList);
    }

    @Override
    public void onRequestPermissionsSucceed(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsSucceed(requestCode, permissions, grantResults);
        // The request code is not checked, so any successful permission request on this screen
        // opens the picker, without cropping.
        ImageSelector.Builder builder = new ImageSelector.Builder(this);
        builder.crop(false);
        showImageSelector(builder);
    }

    @Override
    public void onImageSelectSucceed(Uri uri) {
        super.onImageSelectSucceed(uri);
        // The picked URI is resolved to a file, which is uploaded with the loading dialog shown
        // until a response arrives.
        File file = IOUtils.decodeUri(this, uri);

        showLoadingDialog(LoadingMode.DIALOG);
        publicApi.uploadImageZoom(file, this);
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        // The feedback type list is requested from this hook, after whatever the base class does.
        mineApi.feedbackClassifyList(this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        // The dialog is dismissed for every response, including the type list that never showed
        // one.
        dismissLoadingDialog();
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (body.isSuccessful()){
            if(response.url().contains("addFeedback")) {
                finish();
            }else if(response.url().contains("uploadImageZoom")){
                UploadImageBody uploadImageBody = JsonParser.parseJSONObject(UploadImageBody.class, body.getData());
                ImageBody imageBody = new ImageBody();
                imageBody.setPath(UserHelper.getFileUrl(uploadImageBody.getImgUrl()));
                imageBody.setImgUri(uploadImageBody.getImgUrl());
                // Inserting at index 0 keeps new images ahead of the add cell; path holds the full
                // file URL for display, imgUri the raw value sent on submit.
                imageAdapter.addItem(0,imageBody);
            }else if(response.url().contains("classifyList")) {
                List<FeedbackTypeBody> lstType = DefaultUtils.toArrayList(body.getData(), FeedbackTypeBody.class);
                // An empty or missing list leaves the chooser empty, so submit stops at the type
                // check; otherwise the first type starts checked.
                if(lstType != null && lstType.size() > 0){
                    lstType.get(0).setCheck(true);
                    feedbackTypeAdapter.setItems(lstType);
                }
            }
        }
        // The submit result's message is toasted whether it succeeded or failed; other requests
        // show nothing on failure.
        if(response.url().contains("addFeedback"))
            showToast(body.getMsg());
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        // Closing the dialog here keeps a failed upload or submit from leaving it on screen.
        dismissLoadingDialog();
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_feedback;
    }
}
