package com.raldelor.store.body;

import java.util.List;

/**
 * One category of a changeRank request, sent as an array in display order; without ids only the
 * category order changes.
 */
public class SubmitChangeRankBody {

    /**
     * classifyIds : 类目ID
     * ids : 该类目的货品ID（按排序）
     */

    private String classifyIds;
    /**
     * The goods ids of this category, in their new order. Left null, only the category order
     * changes.
     */
    private List<String> ids;

    public void setClassifyIds(String classifyIds) {
        this.classifyIds = classifyIds;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }
}
