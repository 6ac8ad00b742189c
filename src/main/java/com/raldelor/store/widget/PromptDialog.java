/*
 * Shows a confirmation prompt with an optional title, a content line and up to two buttons inside
 * a DialogFragment. The chained setters only store values in fields. onCreateView applies them to
 * the inflated views and onStart applies them to the dialog window, so they should be called
 * before show. A button tap can dismiss the dialog and then reports BTN_LEFT or BTN_RIGHT to the
 * PromptListener.
 */
package com.raldelor.store.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.app.dialog.Dialog;
import com.raldelor.store.R;

/**
 * 提示框
 */
public class PromptDialog extends DialogFragment {
    /**
     * May stay null; taps still dismiss the dialog when isAutoDissmiss is set, but nothing is
     * reported.
     */
    private PromptListener listener;
    /**
     * Empty titles are skipped in initView, so the layout's own text stays in place.
     */
    private String mContent="";
    private String mLeftBtnTitle="";
    private String mRightBtnTitle="";
    private String mTitle="";

    /**
     * BTN_DEFAULT shows both buttons and the divider; BTN_LEFT keeps only the left button and
     * BTN_RIGHT only the right one.
     */
    private  int mBtnShowType=BTN_DEFAULT;
    /**
     * Colour fields hold resource ids such as R.color.colorBlack, not ARGB values; initView
     * resolves them through getResources().getColor.
     */
    private  int mLeftBtnColor=R.color.colorBlack;
    private  int mDefaultLines=3;
    private  int mRightBtnColor=R.color.colorSwipeBlue;
    private  int mBackgroundColor=R.color.transparent;
    private  boolean mCancelable=false;
    /**
     * Applied as the window's dimAmount, where 0 leaves what is behind the dialog unchanged and 1
     * darkens it fully.
     */
    private  float dimAmount=0.7f;
    private int mDialogGravity= Gravity.CENTER;
    private int mContentGravity= Gravity.CENTER;
    /**
     * 点击按钮后是否关闭弹出框
     */
    private boolean isAutoDissmiss=true;
    private int mPromptTitleVisible=View.VISIBLE;
    boolean mShownByMe;
    boolean mDismissed;

    /**
     * 动画效果
     */
    private  int mDialogAnimation= Dialog.ANIM_ZOOM;
    public interface PromptListener {
        /**
         * 按钮监听回调
         *
         * @param btnType 按钮类型
         */
        void onButtonListener(int btnType);
    }

    /**
     * These constants select the layout in setBtnShowType and are also the btnType values passed
     * to the listener.
     */
    public static final int BTN_DEFAULT =1000;
    public static final int BTN_LEFT =2000;
    public static final int BTN_RIGHT =3000;

    @ViewInject(R.id.promat_line)
    View promatLine;
    @ViewInject(R.id.prompt_tv_content)
    TextView promptTvContent;
    @ViewInject(R.id.prompt_tv_leftbtn)
    TextView promptTvLeftbtn;
    @ViewInject(R.id.prompt_tv_rigftbtn)
    TextView promptTvRigftbtn;
    @ViewInject(R.id.prompt_tv_title)
    TextView promptTvTitle;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The no-title feature is requested before the view is returned, because DialogFragment
        // sets the dialog's content only after this method.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        getDialog().setCancelable(mCancelable);// 设置Dialog是否可取消

        getDialog().setCanceledOnTouchOutside(mCancelable);// 设置点击屏幕Dialog是否消失
        // When the dialog is not cancelable, returning true consumes the back key so it cannot
        // close the dialog. Other keys return false and keep their normal handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK)
                    return !mCancelable;
                return false;
            }
        });

        // Because no parent is given, the root layout params of view_prompt are not applied here.
        View view=inflater.inflate(R.layout.view_prompt, null);
        ViewUtils.inject(this, view);

        // initView reads the annotated view fields, so it must run after ViewUtils.inject.
        initView();
        return view;
    }

    private void initView(){
        promptTvContent.setText(mContent);
        promptTvContent.setGravity(mContentGravity);
        if(mDefaultLines==3){
            promptTvContent.setLines(mDefaultLines);
        }
        if(!mLeftBtnTitle.isEmpty())promptTvLeftbtn.setText(mLeftBtnTitle);
        if(!mRightBtnTitle.isEmpty())promptTvRigftbtn.setText(mRightBtnTitle);
        promptTvLeftbtn.setTextColor(getResources().getColor(mLeftBtnColor));
        promptTvRigftbtn.setTextColor(getResources().getColor(mRightBtnColor));
        if(!mTitle.isEmpty())promptTvTitle.setText(mTitle);
        promptTvTitle.setVisibility(mPromptTitleVisible);

        // For example, with BTN_LEFT the right button and the divider line are set to GONE, so
        // only the left button remains.
        if(mBtnShowType==BTN_LEFT){
            promptTvRigftbtn.setVisibility(View.GONE);
            promatLine.setVisibility(View.GONE);
        }else if(mBtnShowType==BTN_RIGHT){
            promptTvLeftbtn.setVisibility(View.GONE);
            promatLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not shown as a dialog, and then there is no
        // window to configure.
        if (getDialog() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        window.setGravity(mDialogGravity);//设置弹出框显示位置
        // Keeps the soft keyboard hidden when the dialog opens, and stops the window from resizing
        // or panning for it.
        window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        window.setBackgroundDrawableResource(mBackgroundColor);//设置弹出框背景
        WindowManager.LayoutParams params = window.getAttributes() ;
        params.dimAmount = dimAmount;

        if(mDialogAnimation!=-1)window.getAttributes().windowAnimations = mDialogAnimation;
        window.setAttributes(params);
    }

    public PromptDialog setTitle(String title){
        this.mTitle=title;
        return  this;
    }

    public PromptDialog setContent(String content){
        this.mContent=content;
        return  this;
    }

    /**
     * Passing "" for either title keeps that button's layout text, because initView ignores empty
     * titles.
     */
    public PromptDialog setBtnTitle(String leftBtn, String rightBtn){
        this.mLeftBtnTitle=leftBtn;
        this.mRightBtnTitle=rightBtn;
        return  this;
    }

    public PromptDialog setRightBtnTitle(String rightBtn){
        this.mRightBtnTitle=rightBtn;
        return  this;
    }

    public PromptDialog setLeftBtnTitle(String leftBtn){
        this.mLeftBtnTitle=leftBtn;
        return  this;
    }

    /**
     * 设置弹出框的类型
     *
     * @param type 取值为BTN_XX
     */
    public PromptDialog setBtnShowType(int type){
        this.mBtnShowType=type;
        return this;
    }
    public PromptDialog setPromptListener(PromptListener listener){
        this.listener=listener;
        return  this;
    }

    /**
     * 设置按钮的左边的字体颜色,如R.color.black
     */
    public PromptDialog setBtnLeftColor(int color){
        this.mLeftBtnColor=color;
        return  this;
    }

    /**
     * 设置按钮的右边的字体颜色,如R.color.black
     */
    public PromptDialog setBtnRightColor(int color){
        this.mRightBtnColor=color;
        return  this;
    }

    public PromptDialog setGravityAnimation(int gravity,int resId){
        this.mDialogGravity=gravity;
        this.mDialogAnimation=resId;
        return  this;
    }


    public PromptDialog setBackGroundColor(int color){
        this.mBackgroundColor=color;
        return  this;
    }

    public PromptDialog setDimAmount(float dimAmount){
        this.dimAmount=dimAmount;
        return  this;
    }

    /**
     * 设置弹出框是否可取消，默认不可取消
     */
    public PromptDialog setPromatCancelable(boolean cancelable){
        this.mCancelable=cancelable;
        return  this;
    }

    /**
     * 设置内容控件的显示位置
     */
    public PromptDialog setContentGravity(int gravity){
        this.mContentGravity=gravity;
        return  this;
    }

    /**
     * 设置点击按钮是否隐藏弹出框
     */
    public PromptDialog setAutoDissmiss(boolean autoDissmiss){
        this.isAutoDissmiss=autoDissmiss;
        return  this;
    }



    /**
     * 设置默认显示行数
     */
    public PromptDialog setDefaultLines(int defaultLines){
        this.mDefaultLines=defaultLines;
        return  this;
    }

    /**
     * 设置标题是否显示
     */
    public PromptDialog setPromptTitleVisible(int visible){
        // Takes a View visibility constant such as View.VISIBLE or View.GONE, which is passed
        // straight to setVisibility.
        this.mPromptTitleVisible=visible;
        return  this;
    }

    @OnClick({R.id.prompt_tv_leftbtn, R.id.prompt_tv_rigftbtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.prompt_tv_leftbtn://左侧按钮
                // The dialog is dismissed before the listener runs, so a callback that opens
                // another dialog does not compete with this one.
                if(isAutoDissmiss)dismiss();
                if(listener!=null)listener.onButtonListener(BTN_LEFT);
                break;

            case R.id.prompt_tv_rigftbtn://右侧按钮
                if(isAutoDissmiss)dismiss();
                if(listener!=null)listener.onButtonListener(BTN_RIGHT);
                break;
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        mDismissed = false;
        mShownByMe = true;
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Committing while allowing state loss lets show be called after the host has saved its
        // state without an IllegalStateException.
        ft.commitAllowingStateLoss();
    }
}
