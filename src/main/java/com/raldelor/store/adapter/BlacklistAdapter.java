/*
 * Lists blocked users, one row each with a circular avatar, a nickname and a phone number. The
 * remove label and the whole row are both registered through addItemClick with the same position.
 * A listener on this adapter therefore receives both kinds of tap and must tell them apart by the
 * clicked view.
 */
package com.raldelor.store.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.app.page.BaseFragment;
import com.android.widget.Adapter;
import com.raldelor.store.R;
import com.raldelor.store.body.BlacklistBody;
import com.raldelor.store.utils.ImageLoader;
import com.raldelor.store.utils.UserHelper;

public class BlacklistAdapter extends Adapter<BlacklistBody,BlacklistAdapter.ViewHolder> {
    public BlacklistAdapter(BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public ViewHolder onCreateHolder(View header, ViewGroup parent, int viewType) {
        return new ViewHolder(createView(R.layout.item_blacklist,parent));
    }

    @Override
    public void onBindView(ViewHolder viewHolder, BlacklistBody blacklistBody, int i) {
        // The avatar URI is joined into a full URL by UserHelper.jointUrl and clipped to a circle,
        // with R.mipmap.ic_login_ico as the fallback.
        ImageLoader.showCircle(getContext(),UserHelper.jointUrl(blacklistBody.getHeadPortraitUri()),viewHolder.iv_head,R.mipmap.ic_login_ico);
        viewHolder.tv_name.setText(blacklistBody.getNickname());
        viewHolder.tv_tel.setText(blacklistBody.getPhone());
        addItemClick(viewHolder.tv_remove,i);
        addItemClick(viewHolder.itemView,i);
    }

    public class ViewHolder extends Adapter.ViewHolder{

        @ViewInject(R.id.iv_head)
        private ImageView iv_head;
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
        @ViewInject(R.id.tv_tel)
        private TextView tv_tel;
        @ViewInject(R.id.tv_remove)
        private TextView tv_remove;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
