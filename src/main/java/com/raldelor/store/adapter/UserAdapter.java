/*
 * Shows users as rows with a circular avatar, a nickname and a phone number. Both the phone icon
 * and the whole row are passed to addItemClick with the row's position, so either one carries the
 * same position.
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
import com.raldelor.store.body.UserBody;
import com.raldelor.store.utils.ImageLoader;
import com.raldelor.store.utils.UserHelper;

public class UserAdapter extends Adapter<UserBody, UserAdapter.ViewHolder> {
    public UserAdapter(BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public ViewHolder onCreateHolder(View itemView, ViewGroup parent, int viewType) {
        return new ViewHolder(createView(R.layout.item_user, parent));
    }

    @Override
    public void onBindView(ViewHolder holder, UserBody item, int position) {
        // The avatar URI is joined into a full URL with UserHelper.jointUrl and drawn as a circle,
        // with ic_user_default passed as the default image.
        ImageLoader.showCircle(getContext(), UserHelper.jointUrl(item.getHeadPortraitUri()), holder.iv_head, R.mipmap.ic_user_default);
        holder.tv_name.setText(item.getNickname());
        holder.tv_tel.setText(item.getPhone());
        addItemClick(holder.iv_tel, position);
        addItemClick(holder.itemView, position);
    }

    public class ViewHolder extends Adapter.ViewHolder {
        @ViewInject(R.id.iv_head)
        private ImageView iv_head;
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
        @ViewInject(R.id.tv_tel)
        private TextView tv_tel;
        @ViewInject(R.id.iv_tel)
        private ImageView iv_tel;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
