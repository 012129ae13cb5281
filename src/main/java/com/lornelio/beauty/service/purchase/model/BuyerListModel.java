/*
 * Typed form of the buyer-list response. PurchaseCore fills it from a body whose code it has
 * already checked, so code holds 10 on any delivered result. The content holds paging numbers, the
 * goods item being shown and the list of buyers offering it, with prices and flags kept as
 * strings.
 */
package com.lornelio.beauty.service.purchase.model;

import java.util.List;

public class BuyerListModel {

    public int code;

    public ContentEntity content;

    public static class ContentEntity {

        public PageConfigEntity page_config;

        public GoodsInfoEntity goods_info;

        public List<BuyerListEntity> buyer_list;

        /**
         * Same three paging ints as the other list models, unlike the string fields around them.
         */
        public static class PageConfigEntity {
            public int perpage;
            public int nowindex;
            public int total;
        }

        public static class GoodsInfoEntity {
            public String goods_name;
            public String market_price;
            public String spec_id;
            public String goods_id;
            public String thumb_image;
            public String color;
            public String spe_name_1;
            public String spec_first;
        }

        /**
         * Flag fields such as is_baoyou are strings, not booleans, so any check must compare
         * against the text the server sends.
         */
        public static class BuyerListEntity {
            public String sell_count;
            public String nickname;
            public String portrait;
            public String is_guansui;
            public String is_baoyou;
            public String is_xiaoyang;
            public String user_id;
            public String real_name;
            public String buyer_price;
            public String is_hwsfrz;

        }
    }
}
