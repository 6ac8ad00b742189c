/*
 * Displays a set of QR code images in recycler rows and puts a check mark on the chosen one. The
 * selection state lives on each QRCodeBody. selectPosition rewrites the flag on every item and
 * then rebinds, and onBindView turns the flag into the check mark's visibility. Taps on a code
 * image are passed on with their position through addItemClick.
 */
package com.raldelor.store.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.annotation.ViewInject;
import com.android.app.page.BaseActivity;
import com.android.app.page.BaseFragment;
import com.android.widget.RecyclerAdapter;
import com.raldelor.store.R;
import com.raldelor.store.body.QRCodeBody;
import com.raldelor.store.listener.OnOrderPaySuccessListener;
import com.raldelor.store.utils.ImageLoader;
import com.raldelor.store.utils.RaldelorDialog;
import com.raldelor.store.utils.UserHelper;

public class CodeAdapter extends RecyclerAdapter<QRCodeBody, CodeAdapter.ViewHolder> {
    private RaldelorDialog raldelorDialog;
    private OnOrderPaySuccessListener listener;
    /**
     * Both constructors keep the payment-success listener and build a RaldelorDialog from the
     * host's context.
     */
    public CodeAdapter(BaseActivity context, OnOrderPaySuccessListener listener) {
        super(context);
        this.listener = listener;
        raldelorDialog = new RaldelorDialog(context);
    }
    public CodeAdapter(BaseFragment fragment, OnOrderPaySuccessListener listener) {
        super(fragment);
        this.listener = listener;
        raldelorDialog = new RaldelorDialog(fragment.getContext());
    }

    @Override
    public ViewHolder onCreateHolder(ViewGroup parent, int i) {
        return new ViewHolder(createView(R.layout.item_show_code,parent));
    }

    @Override
    public void onBindView(ViewHolder viewHolder, QRCodeBody body, int i) {
        super.onBindView(viewHolder, body, i);
        // The code image is loaded from a URL joined by UserHelper.jointUrl and drawn with corner
        // radius 20.
        ImageLoader.showRadius(getContext(), UserHelper.jointUrl(body.getImgUri()),viewHolder.iv_code,20);
        // INVISIBLE, unlike GONE, keeps the check mark's space, so a row has the same layout
        // whether it is selected or not.
        viewHolder.iv_select.setVisibility(body.isSelect() ? View.VISIBLE : View.INVISIBLE);
        addItemClick(viewHolder.iv_code,i);
    }

    /**
     * Marks only the item at position as selected and clears all the others. For example, with
     * three items and position 1, the flags become false, true, false. A position outside the list
     * clears every flag, and an empty list only triggers a refresh.
     */
    public void selectPosition(int position) {
        for(int i = 0;i < getItems().size();i ++){
            getItem(i).setSelect(i == position);
        }
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerAdapter.ViewHolder{
        @ViewInject(R.id.iv_code)
        private ImageView iv_code;
        @ViewInject(R.id.iv_select)
        private ImageView iv_select;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
