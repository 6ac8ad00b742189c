/*
 * Manages a grid of payment QR code images plus an "add" placeholder, keeping at most limit real
 * images. Images and placeholders share one list and are told apart by isAdd; imageCount and
 * getImgUri skip placeholders. A refresh that finds the limit reached strips the placeholder.
 * Deleting an image asks SettingApi to delete that payment code and puts a placeholder back when
 * the count falls just below the limit.
 */
package com.raldelor.store.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.annotation.ViewInject;
import com.android.app.page.BaseFragment;
import com.android.widget.Adapter;
import com.raldelor.store.R;
import com.raldelor.store.api.SettingApi;
import com.raldelor.store.body.QRCodeBody;
import com.raldelor.store.utils.ImageLoader;
import com.raldelor.store.utils.UserHelper;

public class QRCodeAdapter extends Adapter<QRCodeBody, QRCodeAdapter.ViewHolder> {

    private SettingApi settingApi;
    /**
     * Maximum number of real images, 3 by default; it is compared only with imageCount, never with
     * getCount.
     */
    private int limit = 3;

    public QRCodeAdapter(BaseFragment fragment) {
        super(fragment);
        settingApi = new SettingApi();
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // With limit 3, a list of three images and one placeholder gives imageCount 3, so the
        // placeholder is removed.
        if (limit <= imageCount()) {
            removeAdd();
        }
    }

    @Override
    public ViewHolder onCreateHolder(View itemView, ViewGroup parent, int viewType) {
        return new ViewHolder(createView(R.layout.item_qr_code, parent));
    }

    @Override
    public void onBindView(ViewHolder holder, QRCodeBody item, int position) {
        holder.iv_close.setVisibility(item.isAdd() ? View.GONE : View.VISIBLE);
        if (item.isAdd()) {
            ImageLoader.show(getContext(), R.mipmap.ic_img_add, holder.iv_img);
        } else {
            ImageLoader.showRadius(getContext(), UserHelper.jointUrl(item.getImgUri()), holder.iv_img, 20);
        }
        holder.iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeItem(position);
                settingApi.deletePaymentCode(item.getImgId(), getFragment());
                // The placeholder is re-added only on the step from limit down to limit - 1. With
                // limit 3 and three images, deleting one leaves 2 and appends a placeholder; with
                // [image, placeholder], deleting leaves 0 and the existing placeholder is kept.
                if (imageCount() == limit - 1) {
                    QRCodeBody body = new QRCodeBody();
                    body.setAdd(true);
                    addItem(body);
                }

            }
        });
        addItemClick(holder.iv_img,position);
    }

    public String getImgUri() {
        for (int i = 0; i < getCount(); i++) {
            if (!getItem(i).isAdd()) {
                return getItem(i).getImgUri();
            }
        }
        // Reached only when no real image exists, including an empty list; otherwise the first
        // real image's URI is returned.
        return "";
    }

    public int imageCount() {
        int count = 0;
        for (int i = 0; i < getCount(); i++) {
            if (!getItem(i).isAdd()) {
                count++;
            }
        }
        return count;
    }

    public void removeAdd() {
        // Removing while counting up skips the element after each removal; each removal notifies,
        // which runs this again while the limit is reached.
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).isAdd()) {
                removeItem(i);
            }
        }
    }

    public class ViewHolder extends Adapter.ViewHolder {

        @ViewInject(R.id.iv_img)
        private ImageView iv_img;
        @ViewInject(R.id.iv_close)
        private ImageView iv_close;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
