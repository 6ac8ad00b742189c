/*
 * Shows NoticeBody titles as rows in the scrolling marquee (XMarqueeView) and hands a tapped row's
 * NoticeBody and position to an optional SpellOnItemClickListener. The marquee asks for a row view
 * through onCreateView and then fills it through onBindView, which reads from the list given to
 * the constructor.
 */
package com.raldelor.store.widget.marquee;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.raldelor.store.R;
import com.raldelor.store.body.NoticeBody;

import java.util.List;

public class IndexNoticeAdapter extends XMarqueeViewAdapter<NoticeBody> {
    private SpellOnItemClickListener itemClickListener;
    private Context mContext;

    public IndexNoticeAdapter(List<NoticeBody> lists,Context context,SpellOnItemClickListener itemClickListener) {
        super(lists);
        this.itemClickListener=itemClickListener;
        mContext=context;
    }

    @Override
    public View onCreateView(XMarqueeView parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_index_notice, null);
    }

    @Override
    public void onBindView(View parent, View itemView, int position) {
        // Reads from the list passed to the constructor, so position must lie between 0 and that
        // list's size minus one; for position 2 the third notice is shown.
        final NoticeBody noticeBody = mDatas.get(position);
        TextView textView = itemView.findViewById(R.id.tv_notice);
        textView.setText(noticeBody.getTitle());
        // A new listener is set on each bind, so a reused row reports the notice it was last bound
        // to; a null listener makes taps do nothing.
        itemView.findViewById(R.id.lv_noticeGroup).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(itemClickListener!=null){
                    itemClickListener.onSpellItemClick(noticeBody,position);
                }
            }
        });
    }

    public interface SpellOnItemClickListener{
        public void onSpellItemClick(NoticeBody noticeBody, int position);
    }
}
