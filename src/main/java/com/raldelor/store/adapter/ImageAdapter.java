/*
 * Manages an image-picker grid in which real images and an "add" tile share one list.
 * ImageBody.isAdd marks that tile, which shows a fixed add icon and no delete button, while every
 * other entry shows its path with a delete button. addItem inserts an entry and trims the list
 * back to maxValue. deleteImage removes an entry and appends the add tile again once the list has
 * room and none is present.
 */
package com.raldelor.store.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.annotation.ViewInject;
import com.android.app.page.BaseActivity;
import com.android.app.page.BaseFragment;
import com.android.widget.Adapter;
import com.raldelor.store.R;
import com.raldelor.store.body.ImageBody;
import com.raldelor.store.utils.ImageLoader;

public class ImageAdapter extends Adapter<ImageBody,ImageAdapter.ViewHolder> {
    /**
     * Defaults to Integer.MAX_VALUE, which means addItem never trims until setMaxValue lowers the
     * limit.
     */
    private int maxValue = Integer.MAX_VALUE;

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public ImageAdapter(BaseActivity context) {
        super(context);
    }
    public ImageAdapter(BaseFragment fragment) {
        super(fragment);
    }
    @Override
    public ViewHolder onCreateHolder(View header, ViewGroup parent, int viewType) {
        return new ViewHolder(createView(R.layout.item_add_image,parent));
    }

    @Override
    public void onBindView(ViewHolder viewHolder, int i) {
        // The listener is bound on every row, but the add tile hides the delete button, so only
        // real images can be deleted through it.
        viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteImage(i);
            }
        });
        //判断是否是添加按钮
        if(getItem(i).isAdd()){
            viewHolder.iv_delete.setVisibility(View.GONE);
            ImageLoader.show(getContext(),R.mipmap.ic_product_thumb_add,viewHolder.iv_img);
        }else{
            viewHolder.iv_delete.setVisibility(View.VISIBLE);
            ImageLoader.showRadiusCenterCrop(getContext(),getItem(i).getPath(),viewHolder.iv_img,20);
        }
        addItemClick(viewHolder.itemView,i);

    }

    /**
     * Inserts at position and, if that pushes the size past maxValue, drops the last entry. For
     * example, with maxValue 3 and [a, b, add], inserting c at 2 gives [a, b, c, add]; the
     * trailing add tile is then removed, leaving [a, b, c]. Nothing happens when the item list is
     * null.
     */
    public void addItem(int position,ImageBody data){
        if(getItems() != null){
            getItems().add(position,data);
            //如果大于最大值删除最后一个。
            if(getItems().size() > maxValue){
                removeItem(getItems().size() - 1);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * After removal, a new add tile is appended only if the list is below maxValue and has no add
     * tile. For example, deleting b from [a, b, c] with maxValue 3 leaves [a, c] and then [a, c,
     * add].
     */
    private void deleteImage(int position) {
        removeItem(position);
        //判断当前最大值是否小于最大限制。
        if(getItems().size() < maxValue && !isHaveAdd()){
            ImageBody body = new ImageBody();
            body.setAdd(true);
            addItem(body);
        }
    }

    /**
     * Scans the list linearly and stops at the first entry flagged as the add tile.
     */
    private boolean isHaveAdd() {
        for(ImageBody body : getItems()){
            if(body.isAdd()){
                return true;
            }
        }
        return false;
    }

    public class ViewHolder extends Adapter.ViewHolder{
        @ViewInject(R.id.iv_img)
        private ImageView iv_img;
        @ViewInject(R.id.iv_delete)
        private ImageView iv_delete;
        public ViewHolder(View itemView) {
            super(itemView);
        }

    }
}
