/*
 * Converts dp values to pixels using the application's display density, and provides a
 * RecyclerView decoration that adds that gap below every item. When enabled, the same gap is also
 * added above the first item.
 */
package com.raldelor.store.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.raldelor.store.app.App;

public class RecyclerItemDecoration {
    /**
     * 分割线
     * */
    public static class VerticalItemDecoration extends RecyclerView.ItemDecoration {
        private int space;
        private boolean firstShow=false;
        public VerticalItemDecoration(int space) {
            this.space =dip2px(space);
        }
       /**
        * If firstShow is true, the first item also gets the gap as top spacing.
        */
       public VerticalItemDecoration(int space,boolean firstShow) {
            this.space =dip2px(space);
            this.firstShow=firstShow;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Layout position 0 is the first adapter item, so the top offset is added only there.
            if(parent.getChildLayoutPosition(view)==0&&firstShow){
                outRect.top=space;
            }
            outRect.bottom=space;
        }
    }

    public static int dip2px(float dpValue) {
        float density = App.app.getResources().getDisplayMetrics().density;
        // The 0.5 is added before the int cast to round to the nearest pixel. For example, 10 dp
        // at density 2.75 gives 0.5 + 27.5 = 28.0, which becomes 28.
        return (int) (0.5F + dpValue * density);
    }



}
