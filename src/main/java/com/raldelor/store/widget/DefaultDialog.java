/*
 * Base dialog whose constructor inflates a subclass layout, injects its annotated views and sets
 * it as content. onStart then sizes and positions the window from overridable width, height,
 * gravity and animation hooks. Subclasses call initView themselves after super returns, because
 * the injected views exist only from then on.
 */
package com.raldelor.store.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.android.annotation.ViewUtils;
import com.android.utils.Screen;
import com.raldelor.store.R;
import com.raldelor.store.app.App;

public abstract class DefaultDialog extends Dialog {

    protected Context mContext;
    protected View dialogView;

    protected abstract int getLayoutId();

    protected abstract void initView();

    public boolean isTouchCancel() {
        return false;
    }

    /**
     * 弹窗占屏幕百分比。1代表100%
     */
    public float getWidth() {
        return 1;
    }

    /**
     * 弹窗高度(dp)，0表示适配内容
     */
    public int getHeight() {
        return 0;
    }

    public DefaultDialog(Context mContext) {
        super(mContext, R.style.DialogStyle);
        this.mContext = mContext;
        this.setCanceledOnTouchOutside(true);
        // getLayoutId runs while the subclass is still being constructed, so it must not depend on
        // subclass fields.
        this.dialogView = LayoutInflater.from(mContext).inflate(getLayoutId(), null);
        ViewUtils.inject(this, this.dialogView);
        this.setContentView(this.dialogView);
    }

    public int getAnimations() {
        return com.android.app.dialog.Dialog.ANIM_ZOOM;
    }

    @Override
    protected void onStart() {
        super.onStart();
        getWindow().setGravity(getGravity());
        getWindow().getAttributes().windowAnimations = getAnimations();// 动画
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // Width is a fraction of the screen: on a 1080 px screen with getWidth 0.9, the window is
        // 972 px wide.
        lp.width = (int) (Screen.width() * getWidth());// 宽度
        lp.height = getHeight() == 0 ? WindowManager.LayoutParams.WRAP_CONTENT : dip2px(getHeight());
        getWindow().setAttributes(lp);
    }

    /**
     * @param dpValue dp转px
     */
    private static int dip2px(float dpValue) {
        float scale = App.app.getResources().getDisplayMetrics().density;// 缩放倍率
        // Adding 0.5 before the int cast rounds to the nearest pixel: 48 dp at density 2.75 gives
        // 132.5, stored as 132.
        return (int) (dpValue * scale + 0.5f);
    }

    public int getGravity() {
        return (Gravity.CENTER);
    }

}
