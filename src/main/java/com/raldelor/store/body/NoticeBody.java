package com.raldelor.store.body;

/**
 * One platform notice, an item of IndexBody.listNotice; the home marquee shows its title.
 */
public class NoticeBody {

    /**
     * title : 标题
     */

    private String title;

    public String getTitle() {
        // This is the only key this class takes from a notice.
        return title;
    }
}
