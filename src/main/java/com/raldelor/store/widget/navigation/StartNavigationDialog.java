/*
 * Shows a bottom dialog that names the destination and lists the map apps found on the device;
 * picking one closes the dialog and opens that app on the destination. Each constructor creates
 * the adapter and then calls initView, which checks which apps are installed and fills the list.
 * setNavigationEntity supplies the coordinates, name and address, and it must be called before the
 * user taps an app, because both launch methods read that entity.
 */
package com.raldelor.store.widget.navigation;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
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
import com.raldelor.store.widget.DefaultDialog;

import java.util.ArrayList;
import java.util.List;

public class StartNavigationDialog extends DefaultDialog {
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.recycler_map)
    private RecyclerView recycler_map;
    @ViewInject(R.id.cancel)
    private TextView cancel;
    @ViewInject(R.id.line)
    private View line;

    /**
     * Stays null until setNavigationEntity is called.
     */
    private NavigationEntity mNavigationEntity;

    private MapAdapter mapAdapter;

    /**
     * Returns this, so the call can be chained onto the constructor.
     */
    public StartNavigationDialog setNavigationEntity(NavigationEntity navigationEntity){
        this.mNavigationEntity = navigationEntity;
        return this;
    }

    public StartNavigationDialog(Context context, BaseActivity activity,String addressStr) {
        super(context);
        mapAdapter = new MapAdapter(activity);
        tv_address.setText("导航至\t\t"+addressStr);
        // Called after mapAdapter is assigned, because initView attaches it to the RecyclerView
        // and sets its click listener.
        initView();
    }

    public StartNavigationDialog(Context context,BaseFragment fragment,String addressStr){
        super(context);
        tv_address.setText("导航至\t\t"+addressStr);
        mapAdapter=new MapAdapter(fragment);
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_start_navigation;
    }


    @Override
    protected void initView() {
        recycler_map.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_map.setAdapter(mapAdapter);

        // Chooses the app by comparing the tapped label with the same literals added to the list
        // below, so a label must be changed in both places or the tap only dismisses.
        mapAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(View itemView, List<String> items, int position) {
                // The dialog closes before the launch, and a failed launch is only printed, so
                // nothing is shown to the user.
                dismiss();
                if(mapAdapter.getItem(position).equals("百度地图")){
                        startBaiduMap();
                }else if(mapAdapter.getItem(position).equals("高德地图")){
                    startGaodeMap();
                }
            }
        });

        // Rows keep this order; if only the second app is installed, the list has one row, at
        // position 0.
        List<String> list=new ArrayList<>();
        if (isInstallPackage(BAIDU_MAP_PACKAGE_NAME)){
            list.add("百度地图");
        }
        if (isInstallPackage(GAODE_MAP_PACKAGE_NAME)){
            list.add("高德地图");
        }
        mapAdapter.setItems(list);

        // The divider is shown only when at least one app is listed; with none, only the address
        // and Cancel remain.
        if(list.size()>0){
            line.setVisibility(View.VISIBLE);
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }


    /**
     * 百度地图的包名：com.baidu.BaiduMap
     * 高德地图的包名：com.autonavi.minimap
     */
    private static final String BAIDU_MAP_PACKAGE_NAME="com.baidu.BaiduMap";
    /**
     * Both constants are used for the install check, and the second one also restricts the launch
     * intent to that package.
     */
    private static final String GAODE_MAP_PACKAGE_NAME="com.autonavi.minimap";

    private void startBaiduMap(){
        // Builds a marker URI with latitude before longitude, e.g. lat 30.5 and lng 114.3 give
        // location=30.5,114.3; the coordinates are appended as they are, and only title and
        // content are encoded.
        StringBuffer url = new StringBuffer();
        url.append("baidumap://map/marker?");
        //坐标纬度lat与经度lng之间用“,”分隔
        url.append("location="+mNavigationEntity.getEndLat()+","+mNavigationEntity.getEndLng());
        //说明被标记的地点的标题。
        url.append("&title="+Uri.encode(mNavigationEntity.getEndName()));
        //说明被标记的地点的内容。
        url.append("&content="+Uri.encode(mNavigationEntity.getEndAddress()));
        //是否在地图上显示实时路况
        url.append("&traffic=on");
        //调用来源
        url.append("&src=andr.baidu.openAPIdemo");
        Intent intent = null;
        try {
            // With flags 0, a plain scheme URI is parsed into a VIEW intent carrying it as data; a
            // parse error or a missing handler ends in the catch.
            intent = Intent.parseUri(url.toString(), 0);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startGaodeMap(){
        StringBuffer url = new StringBuffer();
        // The name is URL-encoded, so one containing '&' or '=' stays one parameter.
        url.append("amapuri://route/plan/?");
        //调用方应用名称
        url.append("sourceApplication=样例商铺");
        //终点名称及坐标
        url.append("&dname="+Uri.encode(mNavigationEntity.getEndName()));
        // The destination coordinates are appended as they are; dev and t are fixed at 0.
        url.append("&dlat="+mNavigationEntity.getEndLat());
        url.append("&dlon="+mNavigationEntity.getEndLng());
        url.append("&dev="+0);
        url.append("&t="+0);

        try {
            // The package restriction below keeps other apps that handle this scheme from
            // receiving the intent.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.toString()));
            //限定由高德地图打开
            intent.setPackage(GAODE_MAP_PACKAGE_NAME);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 向PackageManager查询该包名的应用是否已安装（清单的queries声明了这两个包名）
     */
    private boolean isInstallPackage(String packName){
        try {
            mContext.getPackageManager().getPackageInfo(packName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Together with the bottom gravity, the dialog slides up from the bottom and stays there.
     */
    @Override
    public int getAnimations() {
        return Dialog.ANIM_BOTTOM;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    /**
     * Shows one map-app label per row, with a divider between rows.
     */
    private class MapAdapter extends RecyclerAdapter<String, MapAdapter.ViewHolder>{

        public MapAdapter(BaseActivity activity) {
            super(activity);
        }

        public MapAdapter(BaseFragment fragment){
            super(fragment);
        }

        @Override
        public void onBindView(ViewHolder holder, String item, int position) {
            // The else branch is needed because holders are recycled; with two rows, row 0 keeps
            // its divider and row 1 hides it.
            if (position==getItems().size()-1){
                holder.line.setVisibility(View.GONE);
            }else{
                holder.line.setVisibility(View.VISIBLE);
            }
            holder.tv_mapName.setText(item);
            // Makes a tap on the whole row reach the listener set in initView, with this position.
            addItemClick(holder.itemView, position);
        }

        @Override
        public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(createView(R.layout.item_map, parent));
        }

        public class ViewHolder extends RecyclerAdapter.ViewHolder{

            @ViewInject(R.id.tv_mapName)
            private TextView tv_mapName;
            @ViewInject(R.id.line)
            private View line;

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
