package com.raldelor.store.body;

import java.util.List;

/**
 * delGoods request: the goods to delete.
 */
public class SubmitDeleteGoodsBody {

    private List<String> goodsIds;//货品ID

    public void setGoodsIds(List<String> goodsIds) {
        this.goodsIds = goodsIds;
    }
}
