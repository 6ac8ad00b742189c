package com.raldelor.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.raldelor.store.R;
import com.raldelor.store.app.BaseAty;
import com.raldelor.store.app.BaseFgt;
import com.raldelor.store.body.QRCodeBody;
import com.raldelor.store.utils.ImageLoader;
import com.raldelor.store.utils.RaldelorDialog;
import com.raldelor.store.utils.UserHelper;

import java.util.List;

/**
 * One page per payment code in the payment code dialog; tapping a page shows that code enlarged
 * for the page (activity or fragment) that opened the dialog.
 */
public class PaymentCodePageAdapter extends PagerAdapter {
    private Context context;
    private List<QRCodeBody> list;
    /** Exactly one of the two hosts is set, by the constructor used. */
    private BaseAty aty;
    private BaseFgt fgt;

    public PaymentCodePageAdapter(Context context, List<QRCodeBody> list, BaseFgt fgt) {
        this.context = context;
        this.list = list;
        this.fgt = fgt;
    }

    public PaymentCodePageAdapter(Context context, List<QRCodeBody> list, BaseAty aty) {
        this.context = context;
        this.list = list;
        this.aty = aty;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager can be built before the codes arrive.
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page's key object is its own root view, the one instantiateItem returns.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The view is inflated with attachToRoot false and added by hand below, so the view that
        // is added is the one returned.
        View view = LayoutInflater.from(context).inflate(R.layout.item_payment_code_page, container, false);
        ImageView iv_code = view.findViewById(R.id.iv_code);
        // The listener captures url, so the enlarged code shows the same image as the page that
        // was tapped.
        String url = UserHelper.jointUrl(list.get(position).getImgUri());
        ImageLoader.showRadius(context, url, iv_code, 20);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enlarged code opens over the code list, which stays open with its own cash
                // and confirm buttons; "Y" keeps the detail's buttons hidden, because this adapter
                // has neither the pay listener nor the PaymentCodeBody they need.
                new RaldelorDialog(context).showPaymentCodeDetail(url, "Y", null, aty, fgt, null);
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the root view added in instantiateItem, as isViewFromObject assumes.
        container.removeView((View) object);
    }
}
