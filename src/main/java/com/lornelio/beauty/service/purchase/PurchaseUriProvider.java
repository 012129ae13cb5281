/*
 * Holds the endpoint strings that PurchaseCore's requests target, one per action. Query parameters
 * are built separately in PurchaseCore, so these hold only the base path.
 */
package com.lornelio.beauty.service.purchase;

public class PurchaseUriProvider {


    public static final String URL_PURCHASE_LIST = "http://shop.example/app/goods/list_view";

    public static final String URL_GOODS_BUYER_LIST = "http://shop.example/app/goods/goods_buyer_list";

    public static final String URL_GOODS_BUYER_PROFILE = "http://shop.example/app/goods/buyer_index";

    public static final String URL_GOODS_DETAIL="http://shop.example/app/goods/goods_detail";

    public static final String URL_COLLECT_GOODS="http://shop.example/app/goods/collect_goods";

    public static final String URL_COLLECT_BUYER="http://shop.example/app/goods/buyer_collect";

    public static final String URL_GOODS_COMMENT_LIST="http://shop.example/app/goods/goods_evaluation_list";

    /**
     * Unlike the other constants, this path has no app segment.
     */
    public static final String URL_GOODS_DETAIL_WEB="http://shop.example/goods/detail";
}
