/*
 * Shows a bottom-anchored dialog listing strings in a RecyclerView. Each constructor stores the
 * host activity or fragment and then builds the adapter through initView. Tapping a row dismisses
 * the dialog and passes the row's text, its position and the caller-set showType to the listener.
 * getShowItems builds the item list from varargs.
 */
package com.raldelor.store.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.annotation.ViewInject;
import com.android.app.dialog.Dialog;
import com.android.app.page.BaseActivity;
import com.android.app.page.BaseFragment;
import com.android.widget.RecyclerAdapter;
import com.raldelor.store.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShowDefaultListItemDialog extends DefaultDialog {
    @ViewInject(R.id.recycler_content)
    private RecyclerView recycler_content;
    private DefaultAdapter defaultAdapter;
    private List<String> defaultData=new ArrayList<>();
    private OnDefaultListItemClickListener listener;
    private BaseActivity activity;
    private BaseFragment fragment;
    /**
     * Passed back unchanged in each click callback, so one listener can tell which menu produced
     * the choice.
     */
    private int showType;

    public ShowDefaultListItemDialog(Context context, BaseActivity activity, List<String> defaultData) {
        super(context);
        this.defaultData=defaultData;
        this.activity=activity;
        initView();
    }

    public ShowDefaultListItemDialog(Context context, BaseFragment fragment, List<String> defaultData) {
        super(context);
        this.defaultData=defaultData;
        this.fragment=fragment;
        initView();
    }

    /**
     * The listener is assigned after the delegated constructor has run initView. This still works
     * because the click callback reads the field only when a row is tapped.
     */
    public ShowDefaultListItemDialog(Context context, BaseActivity activity, List<String> defaultData, OnDefaultListItemClickListener listener) {
        this(context, activity,defaultData);
        this.listener = listener;
    }

    public ShowDefaultListItemDialog(Context context, BaseFragment fragment, List<String> defaultData, OnDefaultListItemClickListener listener) {
        this(context, fragment,defaultData);
        this.listener = listener;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    /**
     * Stores the new list and, once initView has created the adapter, hands it the same list so
     * the rows refresh.
     */
    public void setAttrsData(List<String> defaultData) {
        this.defaultData=defaultData;
        if(defaultAdapter!=null){
            defaultAdapter.setItems(defaultData);
        }
    }

    @Override
    protected int getLayoutId() {
        return  R.layout.view_default_list;
    }

    @Override
    protected void initView() {
        // The adapter is built for whichever host was passed in, with the activity checked first.
        if(activity!=null){
            defaultAdapter=new DefaultAdapter(activity);
        }else if(fragment!=null){
            defaultAdapter=new DefaultAdapter(fragment);
        }
        recycler_content.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_content.setAdapter(defaultAdapter);
        defaultAdapter.setItems(defaultData);
        defaultAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(View v, List<String> data, int position) {
                // The dialog is dismissed before the callback runs. The value comes from the
                // adapter's data list at the tapped position.
                dismiss();
                if(listener!=null)listener.onCommunityAttrs(data.get(position),position,showType);
            }
        });
    }



    public void setOnDefaultListItemClickListener(OnDefaultListItemClickListener listener) {
        this.listener = listener;
    }

    public static List<String> getShowItems(String... menuText){
        // Arrays.asList returns a fixed-size list backed by the varargs array, so adding to or
        // removing from it throws UnsupportedOperationException.
        return Arrays.asList(menuText);
    }

    @Override
    public int getAnimations() {
        // Paired with getGravity so the list slides in at the bottom of the screen.
        return  Dialog.ANIM_BOTTOM;
    }

    @Override
    public int getGravity() {
        return  Gravity.BOTTOM;
    }

   public class DefaultAdapter extends RecyclerAdapter<String, DefaultAdapter.ViewHolder> {

       public DefaultAdapter(BaseActivity activity) {
           super(activity);
       }

       public DefaultAdapter(BaseFragment fragment) {
           super(fragment);
       }

       @Override
       public void onBindView(ViewHolder holder, int position) {
           addItemClick(holder.itemView, position);
           // Each row shows the string at its position as is.
           holder.tv_title.setText(getItem(position));
       }

       @Override
       public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
           return new ViewHolder(createView(R.layout.item_default_text, parent));
       }

       /**
        * The tv_title field is bound from item_default_text through its ViewInject annotation.
        */
       public class ViewHolder extends RecyclerAdapter.ViewHolder {
           @ViewInject(R.id.tv_title)
           TextView tv_title;

           public ViewHolder(View mView) {
               super(mView);
           }
       }
   }

   public  interface OnDefaultListItemClickListener{
        void onCommunityAttrs(String value,int position,int showType);
    }
}
