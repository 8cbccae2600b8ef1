/*
 * Stores one purchase's fields as strings in a map, filled by the constructor and, optionally, a
 * description.
 */
package com.obvanix.sdk.game.platform.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * One purchase; its values are kept under the field names of game/order.
 */
public class Goods {
    private final Map<String, String> params = new HashMap<>();

    public Goods(String goodsName, String goodsNumber, String goodsId, String goodsRegisterId, double goodsPrice) {
        // Null arguments are kept as null; PDHttpBase sends such values as empty strings.
        params.put("goods_name", goodsName);
        params.put("goods_number", goodsNumber);
        params.put("goods_id", goodsId);
        params.put("goods_register_id", goodsRegisterId);
        // Price becomes Double's text form: 6 is stored as "6.0", 0.99 as "0.99".
        params.put("goods_price", String.valueOf(goodsPrice));
    }

    public void setGoodsDescribe(String goodsDescribe) {
        params.put("goods_describe", goodsDescribe);
    }

    public Map<String, String> getParams() {
        return params;
    }
}
