package com.raldelor.store.widget;

/**
 * RecyclerView拖动交互监听接口
 */
public interface IItemTouchHelperAdapter {

    /**
     * 当Item被侧滑删除时调用
     *
     * @param position
     */
    void onItemDismiss(int position);

    /**
     * 当ItemView拖动交互结束时调用
     *
     */
    void onItemUp();

    /**
     * 当ItemView拖动交互操作时调用本方法来数据交换，更新数据，最后通知客户端Item位置移动
     *
     * @param fromPosition
     * @param toPosition
     */
    void onItemMove(int fromPosition, int toPosition);
}
