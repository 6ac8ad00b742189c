package com.raldelor.store.body;

import java.util.List;

/**
 * goodsOffShelf request: the goods whose shelf status is switched.
 */
public class SubmitOffShelfBody {

    private List<String> ids;//货品ID

    public void setIds(List<String> ids) {
        this.ids = ids;
    }
}
