/*
 * Builds, shows and returns the store's pop-up dialogs: payment QR codes, expiry and update
 * notices, QR sharing and saving, protocol consent, delivery time, price, phone and message
 * editors, confirm prompts and an enlarged product image. Every Dialog-returning method gets its
 * builder from buildCenter, which goes through build. Each then finds its views in contentView,
 * wires click listeners, calls show and returns the Dialog so the caller can close it too. The
 * only state is the Context given to the constructor, which the builders, image loading, dialing,
 * downloads, toasts and the media store all use. Results go back through the listener interfaces
 * passed in, often together with the dialog.
 */
package com.raldelor.store.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.app.dialog.AlertDialog;
import com.android.app.dialog.Dialog;
import com.android.io.IOUtils;
import com.android.utils.DataStorage;
import com.android.utils.Null;
import com.android.utils.Screen;
import com.android.utils.Update;
import com.android.view.LoopView;
import com.android.view.ShapeButton;
import com.android.widget.RecyclerAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.raldelor.store.R;
import com.raldelor.store.adapter.CodeAdapter;
import com.raldelor.store.adapter.PaymentCodePageAdapter;
import com.raldelor.store.app.App;
import com.raldelor.store.app.BaseAty;
import com.raldelor.store.app.BaseFgt;
import com.raldelor.store.app.Constants;
import com.raldelor.store.body.PaymentCodeBody;
import com.raldelor.store.body.QRCodeBody;
import com.raldelor.store.body.VersionBody;
import com.raldelor.store.listener.OnDeliveryMessageListener;
import com.raldelor.store.listener.OnDeliveryPriceListener;
import com.raldelor.store.listener.OnDeliveryTelListener;
import com.raldelor.store.listener.OnDeliveryTimeListener;
import com.raldelor.store.listener.OnOrderPaySuccessListener;
import com.raldelor.store.main.WebAty;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RaldelorDialog {
    /**
     * Shared by every dialog this instance builds; the background thread in showShareCode also
     * reads it.
     */
    private Context context;
    public RaldelorDialog(Context context) {
        this.context=context;
    }
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    /**
     * All the Dialog-building methods below use this variant, which centres the window and uses
     * the zoom animation.
     */
    private Dialog.Builder buildCenter(int resId, int width, int height, boolean isCanceledOnTouchOutside) {
        return build(resId, Gravity.CENTER, width, height, isCanceledOnTouchOutside, Dialog.ANIM_ZOOM);
    }

    /**
     * Bottom-anchored variant that uses the bottom slide animation.
     */
    private Dialog.Builder buildBottom(int resId, int width, int height, boolean isCanceledOnTouchOutside) {
        return build(resId, Gravity.BOTTOM, width, height, isCanceledOnTouchOutside, Dialog.ANIM_BOTTOM);
    }

    /**
     * Shared dialog setup. A MATCH_PARENT width is replaced by WRAP_CONTENT, so callers asking for
     * match-parent get wrap-content instead. The same flag controls both outside-touch cancel and
     * back-key cancel.
     */
    private Dialog.Builder build(int resId, int gravity, int width, int height, boolean isCanceledOnTouchOutside, int animResId) {
        Dialog.Builder builder = new Dialog.Builder(context);
        builder.gravity(gravity);
        builder.height(height);
        builder.width(width == WindowManager.LayoutParams.MATCH_PARENT ? WindowManager.LayoutParams.WRAP_CONTENT : width);
        builder.themeResId(Dialog.THEME_TRANSLUCENT);
        builder.layoutResId(resId);
        builder.canceledOnTouchOutside(isCanceledOnTouchOutside);
        // Callers pass false everywhere except showProductThumb, so most dialogs here can only be
        // closed through their own buttons.
        builder.cancelable(isCanceledOnTouchOutside);
        builder.animResId(animResId);
        return builder;
    }

    //显示支付二维码
    public Dialog showPaymentCode(BaseFgt fgt, PaymentCodeBody body, OnOrderPaySuccessListener listener) {
        // Width is three quarters of the screen, e.g. 810 px on a 1080 px screen; height wraps
        // content. The false flag means only iv_close and the two buttons close it.
        Dialog dialog = buildCenter(R.layout.dialog_payment_code, (int) (Screen.width() * 0.75), WindowManager.LayoutParams.WRAP_CONTENT, false).build();
        TextView tv_price = dialog.contentView.findViewById(R.id.tv_price);
        RecyclerView rv_code = dialog.contentView.findViewById(R.id.rv_code);
        ImageView iv_close = dialog.contentView.findViewById(R.id.iv_close);
        ShapeButton btn_cash = dialog.contentView.findViewById(R.id.btn_cash);
        ShapeButton btn_confirm = dialog.contentView.findViewById(R.id.btn_confirm);
        LinearLayout ll_buttons = dialog.contentView.findViewById(R.id.ll_buttons);
        ViewPager viewpager =  dialog.contentView.findViewById(R.id.viewpager);
        //是否已经收款
        if (body.getIsReceive() != null&&!body.getIsReceive().equals("Y")){
            ll_buttons.setVisibility(View.VISIBLE);
        }else {
            ll_buttons.setVisibility(View.GONE);
        }
        // The adapter drives the horizontal strip of code tabs. Its selected position must match
        // the pager page, and the two listeners below keep them in step.
        CodeAdapter adapter = new CodeAdapter(fgt, listener);
        adapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<QRCodeBody>() {
            @Override
            public void onItemClick(View view, List<QRCodeBody> items, int position) {
                // Tapping the tab that is already selected does nothing. Otherwise the tab is
                // selected and the pager moved, and that page change selects the same position
                // again through onPageSelected.
                if (!adapter.getItem(position).isSelect()) {
                    adapter.selectPosition(position);
                    viewpager.setCurrentItem(position);
                }
            }
        });
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }
            @Override
            public void onPageSelected(int i) {
                // Swipes in the pager update the tab strip, so taps and swipes both end in
                // selectPosition.
                adapter.selectPosition(i);
            }
            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(fgt.getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rv_code.setLayoutManager(linearLayoutManager);
        rv_code.setAdapter(adapter);
        // With a missing or empty list the pager gets no adapter. The first code is flagged
        // selected so the strip highlights the tab that matches pager page 0.
        if (body != null && body.getList() != null && body.getList().size() > 0) {
            body.getList().get(0).setSelect(true);
            viewpager.setAdapter(new PaymentCodePageAdapter(fgt.getActivity(), body.getList(),fgt));
            // An offscreen limit equal to the list size keeps every code page built, e.g. 3 codes
            // keep all 3 pages alive instead of rebuilding them on swipe.
            viewpager.setOffscreenPageLimit(body.getList().size());
        }
        adapter.setItems(body.getList());
        // The price is shown after the yuan sign exactly as the body gives it, with no number
        // formatting.
        tv_price.setText("￥" + body.getPrice());
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cash dismisses first and then reports "1". Confirm below reports "2" before
                // dismissing, so during that callback the dialog is still showing.
                dialog.dismiss();
                if (listener != null) {
                    listener.onPaySuccess("1");
                }
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPaySuccess("2");
                }
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    //显示支付二维码
    public Dialog showPaymentCode(BaseAty aty, PaymentCodeBody body, OnOrderPaySuccessListener listener) {
        // Same dialog as the fragment variant, driven by an activity, which serves as the context
        // for the adapter, the layout manager and the pages.
        Dialog dialog = buildCenter(R.layout.dialog_payment_code, (int) (Screen.width() * 0.75), WindowManager.LayoutParams.WRAP_CONTENT, false).build();
        TextView tv_price = dialog.contentView.findViewById(R.id.tv_price);
        RecyclerView rv_code = dialog.contentView.findViewById(R.id.rv_code);
        ImageView iv_close = dialog.contentView.findViewById(R.id.iv_close);
        ShapeButton btn_cash = dialog.contentView.findViewById(R.id.btn_cash);
        ShapeButton btn_confirm = dialog.contentView.findViewById(R.id.btn_confirm);
        LinearLayout ll_buttons = dialog.contentView.findViewById(R.id.ll_buttons);
        ViewPager viewpager =  dialog.contentView.findViewById(R.id.viewpager);
        //是否已经收款
        if (body.getIsReceive() != null&&!body.getIsReceive().equals("Y")){
            ll_buttons.setVisibility(View.VISIBLE);
        }else {
            ll_buttons.setVisibility(View.GONE);
        }
        CodeAdapter adapter = new CodeAdapter(aty, listener);
        adapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<QRCodeBody>() {
            @Override
            public void onItemClick(View view, List<QRCodeBody> items, int position) {
                if (!adapter.getItem(position).isSelect()) {
                    adapter.selectPosition(position);
                    viewpager.setCurrentItem(position);
                }
            }
        });
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }
            @Override
            public void onPageSelected(int i) {
                adapter.selectPosition(i);
            }
            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(aty);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rv_code.setLayoutManager(linearLayoutManager);
        // In this variant the items reach the adapter before it is attached and before the first
        // code is flagged selected.
        adapter.setItems(body.getList());
        rv_code.setAdapter(adapter);
        if (body != null && body.getList() != null && body.getList().size() > 0) {
            body.getList().get(0).setSelect(true);
            viewpager.setAdapter(new PaymentCodePageAdapter(aty, body.getList(),aty));
            viewpager.setOffscreenPageLimit(body.getList().size());
        }

        tv_price.setText("￥" + body.getPrice());
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onPaySuccess("1");
                }
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPaySuccess("2");
                }
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    //显示支付二维码（点击）
    public Dialog showPaymentCodeDetail(String paymentUrl, String isReceive,OnOrderPaySuccessListener listener,BaseAty aty,BaseFgt fgt,PaymentCodeBody body) {
        // Shows one code enlarged. Its buttons either return to the full code list or report "1".
        Dialog dialog = buildCenter(R.layout.dialog_payment_code_detail, (int) (Screen.width() * 0.75), WindowManager.LayoutParams.WRAP_CONTENT, false).build();
        ImageView iv_close = dialog.contentView.findViewById(R.id.iv_close);
        ImageView iv_img = dialog.contentView.findViewById(R.id.iv_img);
        ShapeButton btn_cancel = dialog.contentView.findViewById(R.id.btn_cancel);
        ShapeButton btn_confirm = dialog.contentView.findViewById(R.id.btn_confirm);
        LinearLayout ll_buttons = dialog.contentView.findViewById(R.id.ll_buttons);
        //是否已经收款
        if (isReceive != null&&!isReceive.equals("Y")){
            ll_buttons.setVisibility(View.VISIBLE);
        }else {
            ll_buttons.setVisibility(View.GONE);
        }
        // The image at paymentUrl is loaded into iv_img with a radius value of 20.
        ImageLoader.showRadius(context, paymentUrl, iv_img, 20);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Going back closes this dialog and opens the full payment-code dialog again with
                // the same body and listener, through the private helper below.
                showPaymentCode(listener,aty,fgt,body);
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports "1", the same code the cash button reports in the list dialog.
                    listener.onPaySuccess("1");
                }
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }
    //显示支付二维码（返回上一页）
    private void showPaymentCode(OnOrderPaySuccessListener listener, BaseAty aty, BaseFgt fgt, PaymentCodeBody body) {
        // Reopens the list dialog for whichever host is non-null, each time on a new instance
        // bound to that host's context. If both hosts are passed, both variants open; if neither
        // is, nothing opens.
        if(aty!=null){
            new RaldelorDialog(aty).showPaymentCode(aty, body, listener);
        }
        if(fgt!=null){
            new RaldelorDialog(fgt.getContext()).showPaymentCode(fgt, body, listener);
        }
    }
    // 初始化到期弹窗
    public Dialog showExpireDialog(String remainday,String moblie) {
        // -2 is WindowManager.LayoutParams.WRAP_CONTENT, the same height the other dialogs use.
        Dialog dialog = buildCenter(R.layout.view_expire_dialog, (int) (Screen.width() * 0.75), -2, false).build();
        ImageView iv_close = dialog.contentView.findViewById(R.id.iv_close);
        ShapeButton btn_contact = dialog.contentView.findViewById(R.id.btn_contact);
        TextView tv_remainday = dialog.contentView.findViewById(R.id.tv_remainDay);
        // remainday is shown exactly as passed, so the caller formats it.
        tv_remainday.setText(remainday);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Dismisses and then hands moblie to Dial.number with true; contactCustomer makes
                // the same call with false.
                Dial.number(context, moblie, true);
            }
        });
        dialog.show();
        return dialog;
    }

    //版本更新弹窗
    public Dialog showVersionUpload(VersionBody body) {
        Dialog dialog = buildCenter(R.layout.view_version_upload, (int) (Screen.width() * 0.75), WindowManager.LayoutParams.WRAP_CONTENT, false).build();
        ImageView iv_close = dialog.contentView.findViewById(R.id.iv_close);
        ShapeButton btn_upload = dialog.contentView.findViewById(R.id.btn_upload);
        TextView tv_versionInfo = dialog.contentView.findViewById(R.id.tv_versionInfo);
        TextView tv_versionNo = dialog.contentView.findViewById(R.id.tv_versionNo);
        // The version number and change log come straight from body.
        tv_versionNo.setText(body.getNo());
        tv_versionInfo.setText(body.getLog());
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog closes first. The download URL is body's uri passed through
                // UserHelper.getFileUrl.
                Update.download(context, UserHelper.getFileUrl(body.getUri()));
            }
        });
        dialog.show();
        return dialog;
    }

    //分享二维码
    public Dialog showShareCode(String qrUrl, String name) {
        Dialog dialog = buildCenter(R.layout.dialog_share_code, (int) (Screen.width() * 0.75), WindowManager.LayoutParams.WRAP_CONTENT, false).build();
        ImageView iv_close = dialog.contentView.findViewById(R.id.iv_close);
        ImageView iv_img = dialog.contentView.findViewById(R.id.iv_img);
        TextView tv_name=  dialog.contentView.findViewById(R.id.tv_name);
        // The store name is shown inside corner brackets.
        tv_name.setText("【"+name+"】");
        // The displayed image comes from qrUrl. The save button below downloads from
        // Constants.DOWNLOAD_QR_CODE plus the login ID instead.
        ImageLoader.showRadius(context, qrUrl, iv_img, 20);
        dialog.contentView.findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new thread, so repeated taps run separate saves side by side.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Glide's submit() is asynchronous, so the listener callbacks, not this
                        // thread, decide the outcome; Glide calls them on its own thread, which
                        // has no looper, so the toasts go through toast().
                        Glide.with(context).asBitmap().load(Constants.DOWNLOAD_QR_CODE + UserHelper.getLoginID()).listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Bitmap> target, boolean b) {
                                toast("保存失败,请重试");
                                // Returning false lets Glide also pass the failure on to its
                                // target.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object o, Target<Bitmap> target, DataSource dataSource, boolean b) {
                                // If the context or the bitmap is null, nothing is saved and no
                                // toast appears.
                                if (context != null && resource != null) {
                                    try {
                                        // The bitmap is first written to a file under the given
                                        // name, and that file is then copied into the MediaStore.
                                        File file = IOUtils.decodeBitmap(resource, "门店图片.jpg");
                                        if (file != null) {
                                            // insertImage returns a content URI string. It is
                                            // resolved to a file path so the scan broadcast can
                                            // point at the stored file.
                                            String insertPath = MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), "门店图片.jpg", null);
                                            insertPath = getRealPathFromURI(Uri.parse(insertPath), context);

                                            updatePhotoMedia(new File(insertPath), context);
                                            toast("保存成功");
                                        } else {
                                            toast("保存失败,请重试");
                                        }
                                    } catch (Exception e) {
                                        // Any exception while writing, inserting or resolving the
                                        // path ends in the failure toast.
                                        e.printStackTrace();
                                        toast("保存失败,请重试");
                                    }
                                }
                                // Returning true marks the bitmap as consumed, so Glide does not
                                // also deliver it to the target.
                                return true;
                            }
                        }).submit();
                    }
                }).start();
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Shows the toast on the main thread, from whichever thread calls.
     */
    private void toast(final String msg) {
        // The Runnable is always posted to the main looper, even when the caller is already on the
        // main thread, so the toast appears after the current work.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends a media-scan broadcast for the file so the gallery picks up the saved image.
     */
    private static void updatePhotoMedia(File file, Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri localUri = Uri.fromFile(file);
        intent.setData(localUri);
        context.sendBroadcast(intent);
    }

    /**
     * Queries the DATA column for the content URI, reads the first row and closes the cursor
     * before returning that path.
     */
    private static String getRealPathFromURI(Uri contentUri, Context context) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }

    public Dialog showProtocol(BaseAty baseAty) {
        // The false flag means the dialog closes only through its agree or decline buttons.
        Dialog dialog = buildCenter(R.layout.dialog_protocol, (int) (Screen.width() * 0.75), WindowManager.LayoutParams.WRAP_CONTENT, false).build();
        TextView tv_protocol = dialog.contentView.findViewById(R.id.tv_protocol);
        // Two pairs of link strings are built, one pair for each sentence that names the two
        // agreements.
        SpannableString t11 = new SpannableString("《用户协议》");
        SpannableString t12 = new SpannableString("《隐私协议》");

        SpannableString t21 = new SpannableString("《用户协议》");
        SpannableString t22 = new SpannableString("《隐私协议》");

        RecordClickSpan aClickSpan11 = new RecordClickSpan() {
            @Override
            public void onClick(View widget) {
                WebAty.start(baseAty, "用户协议", WebAty.USER_PRIVACY_AGREEMENT);
            }
        };
        RecordClickSpan aClickSpan12 = new RecordClickSpan() {
            @Override
            public void onClick(View widget) {
                // The privacy link opens the same page constant as the user link; only the title
                // passed to WebAty differs.
                WebAty.start(baseAty, "隐私协议", WebAty.USER_PRIVACY_AGREEMENT);
            }
        };
        RecordClickSpan aClickSpan21 = new RecordClickSpan() {
            @Override
            public void onClick(View widget) {
                WebAty.start(baseAty, "用户协议", WebAty.USER_PRIVACY_AGREEMENT);
            }
        };
        RecordClickSpan aClickSpan22 = new RecordClickSpan() {
            @Override
            public void onClick(View widget) {
                WebAty.start(baseAty, "隐私协议", WebAty.USER_PRIVACY_AGREEMENT);
            }
        };

        // Each span covers indices 0 to 6, the whole six-character bracketed title in its string.
        t11.setSpan(aClickSpan11, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        t12.setSpan(aClickSpan12, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        t21.setSpan(aClickSpan21, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        t22.setSpan(aClickSpan22, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        tv_protocol.append("尊敬的用户欢迎使用“示例商城”APP\n");
        tv_protocol.append("在您使用前请仔细阅读");
        tv_protocol.append(t11);
        tv_protocol.append("与");
        tv_protocol.append(t12);
        tv_protocol.append("示例商城将严格遵守您同意的各项条款使用您的信息，以便为您提供更好的服务。点击“同意”意味着您自愿遵守");
        tv_protocol.append(t21);
        tv_protocol.append("与");
        tv_protocol.append(t22);

        // Without LinkMovementMethod the spans would still draw green, but taps would not reach
        // their onClick.
        tv_protocol.setMovementMethod(LinkMovementMethod.getInstance());
        TextView tv_cancel = dialog.contentView.findViewById(R.id.tv_cancel);
        TextView tv_confirm = dialog.contentView.findViewById(R.id.tv_confirm);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining stores false under isAgreeProtocol in app-level storage and finishes
                // the host activity.
                DataStorage.with(App.app).put("isAgreeProtocol", false);
                dialog.dismiss();
                baseAty.finish();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreeing stores true under the same key and only closes the dialog.
                DataStorage.with(App.app).put("isAgreeProtocol", true);
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    //协议链接样式：绿色、无下划线
    public class RecordClickSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {

        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(Color.parseColor("#00CB89"));
            ds.setUnderlineText(false);
        }
    }

    //设置营业时间
    public Dialog settingDeliveryTime(String start, String end, OnDeliveryTimeListener onDeliveryTimeListener) {
        // Each bound is split on its colon into hour and minute, e.g. "09:30" gives "09" and "30".
        // A value Null.isNull reports as empty leaves both parts null.
        String hour_start = null;
        String minute_start = null;
        String hour_end = null;
        String minute_end = null;
        if(!Null.isNull(start)){
            hour_start = start.split(":")[0];
            minute_start = start.split(":")[1];
        }
        if(!Null.isNull(end)){
            hour_end = end.split(":")[0];
            minute_end = end.split(":")[1];
        }

        Dialog dialog = buildCenter(R.layout.dialog_setting_delivery_time, (int) (Screen.width() * 0.9), WindowManager.LayoutParams.WRAP_CONTENT, false).build();
        LoopView lv_hour_start = dialog.contentView.findViewById(R.id.lv_hour_start);
        LoopView lv_minute_start = dialog.contentView.findViewById(R.id.lv_minute_start);
        LoopView lv_hour_end = dialog.contentView.findViewById(R.id.lv_hour_end);
        LoopView lv_minute_end = dialog.contentView.findViewById(R.id.lv_minute_end);
        TextView tv_cancel = dialog.contentView.findViewById(R.id.tv_cancel);
        TextView tv_confirm = dialog.contentView.findViewById(R.id.tv_confirm);

        // The wheels hold two-digit labels, 24 hours "00" to "23" and 60 minutes "00" to "59", so
        // each label's index equals its numeric value.
        List<String> list_hour = new ArrayList<>();
        List<String> list_minute = new ArrayList<>();
        DecimalFormat decimalFormat = new DecimalFormat("00");
        for (int i = 0; i < 24; i++) {
            list_hour.add(decimalFormat.format(i));
        }
        for (int i = 0; i < 60; i++) {
            list_minute.add(decimalFormat.format(i));
        }
        lv_hour_start.setItems(list_hour);
        lv_minute_start.setItems(list_minute);
        lv_hour_end.setItems(list_hour);
        lv_minute_end.setItems(list_minute);

        if(hour_start!=null){
            // The parsed parts are used directly as wheel positions, e.g. "09" becomes 9, which is
            // the label "09".
            lv_hour_start.setInitPosition(com.android.utils.Number.formatInt(hour_start));
            lv_minute_start.setInitPosition(com.android.utils.Number.formatInt(minute_start));
        }else {
            // With no saved start the wheels open at 08:00. With no saved end they open at
            // positions 10 and 1, which is 10:01.
            lv_hour_start.setCurrentPosition(8);
            lv_minute_start.setCurrentPosition(0);
        }
        if(hour_end!=null){
            lv_hour_end.setInitPosition(com.android.utils.Number.formatInt(hour_end));
            lv_minute_end.setInitPosition(com.android.utils.Number.formatInt(minute_end));
        }else {
            lv_hour_end.setCurrentPosition(10);
            lv_minute_end.setCurrentPosition(1);
        }

        //取消
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //确认
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected indices are mapped back through the same lists, so the listener
                // gets zero-padded strings such as "08" rather than ints.
                String hour_start = list_hour.get(lv_hour_start.getSelectedItem());
                String minute_start = list_minute.get(lv_minute_start.getSelectedItem());
                String hour_end = list_hour.get(lv_hour_end.getSelectedItem());
                String minute_end = list_minute.get(lv_minute_end.getSelectedItem());
                // The dialog is dismissed before the listener runs, but it is still passed along.
                dialog.dismiss();
                if (onDeliveryTimeListener != null) {
                    onDeliveryTimeListener.onDeliveryTime(dialog, hour_start, minute_start, hour_end, minute_end);
                }
            }
        });
        dialog.show();
        return dialog;
    }
    //设置配送金额
    public Dialog settingDeliveryPrice(String price, OnDeliveryPriceListener listener) {
        // Width is 90% of the screen. Confirm does not dismiss; the listener gets the dialog and
        // decides whether to close it.
        Dialog dialog = buildCenter(R.layout.dialog_setting_delivery_price, (int) (Screen.width() * 0.9), WindowManager.LayoutParams.WRAP_CONTENT, false).build();
        TextView tv_cancel = dialog.contentView.findViewById(R.id.tv_cancel);
        TextView tv_confirm = dialog.contentView.findViewById(R.id.tv_confirm);
        EditText et_price = dialog.contentView.findViewById(R.id.et_price);
        et_price.setText(price);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    // The text is passed on exactly as entered, with no check on format or
                    // emptiness.
                    String price = et_price.getText().toString();
                    listener.onDeliveryPrice(dialog, price);
                }
            }
        });
        dialog.show();
        return dialog;
    }
    //设置配送电话
    public Dialog settingDeliveryTel(String tel, OnDeliveryTelListener listener) {
        Dialog dialog = buildCenter(R.layout.dialog_setting_delivery_tel, (int) (Screen.width() * 0.9), WindowManager.LayoutParams.WRAP_CONTENT, false).build();
        TextView tv_cancel = dialog.contentView.findViewById(R.id.tv_cancel);
        TextView tv_confirm = dialog.contentView.findViewById(R.id.tv_confirm);
        EditText et_tel = dialog.contentView.findViewById(R.id.et_tel);
        et_tel.setText(tel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    // As with the price dialog, the raw text goes to the listener and the dialog
                    // stays open until the listener closes it.
                    String tel = et_tel.getText().toString();
                    listener.onDeliveryTel(dialog, tel);
                }
            }
        });
        dialog.show();
        return dialog;
    }
    //设置配送留言
    public Dialog settingDeliveryMessage(String content, OnDeliveryMessageListener listener) {
        Dialog dialog = buildCenter(R.layout.dialog_setting_delivery_message, (int) (Screen.width() * 0.9), WindowManager.LayoutParams.WRAP_CONTENT, false).build();
        TextView tv_cancel = dialog.contentView.findViewById(R.id.tv_cancel);
        TextView tv_confirm = dialog.contentView.findViewById(R.id.tv_confirm);
        EditText et_content = dialog.contentView.findViewById(R.id.et_content);
        et_content.setText(content);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    // The message text is passed unchanged, and closing is again left to the
                    // listener.
                    String message = et_content.getText().toString();
                    listener.onDeliveryMessage(dialog, message);
                }
            }
        });
        dialog.show();
        return dialog;
    }

    //提示弹窗
    public void showHint(String msg,String cancel,String confirm,AlertDialog.OnAlertDialogListener listener) {
        // No reference is returned. contactCustomer shows the expected pattern, where each
        // callback dismisses the dialog it receives.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.translucent(true);
        builder.listener(listener);
        builder.msg(msg);
        builder.cancel(cancel);
        builder.confirm(confirm);
        builder.build();
    }
    //查看产品大图
    public Dialog showProductThumb(String thumbUrl) {
        // Screen-sized, and the only dialog here that outside touch and the back key can cancel. A
        // tap on rv_group also closes it.
        Dialog dialog = buildCenter(R.layout.dialog_product_thumb, Screen.width(), Screen.height(), true).build();
        ImageView iv_img = dialog.contentView.findViewById(R.id.iv_img);
        ImageLoader.show(context, thumbUrl, iv_img);
        dialog.contentView.findViewById(R.id.rv_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    //联系客户
    public void contactCustomer(String phone) {
        // Asks for confirmation first and dials only after confirm, passing false where the expiry
        // dialog passes true.
        showHint("确定联系客户？","取消","确定", new AlertDialog.OnAlertDialogListener() {
            @Override
            public void onAlertDialogCancel(android.app.Dialog dialog) {
                dialog.dismiss();
            }
            @Override
            public void onAlertDialogConfirm(android.app.Dialog dialog) {
                dialog.dismiss();
                Dial.number(context,phone,false);
            }
        });
    }

}
