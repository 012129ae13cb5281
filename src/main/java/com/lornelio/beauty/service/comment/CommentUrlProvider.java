/*
 * Holds the absolute endpoint addresses CommentCore calls: one GET for comment tags and four
 * file-posting endpoints, one each for hospitals, programs, goods and buyers. Changing a value
 * here changes every request that uses it.
 */
package com.lornelio.beauty.service.comment;

public class CommentUrlProvider {

    /**
     * 获取评价标签
     */
    public static final String URL_HOSPITAL_EVALUATION_TAGS = "https://api.beautyapp.example/app/hospital/evaluation_tags";

    /**
     * 评论医院
     */
    public static final String URL_HOSPITAL_EVALUATE_HOSPITAL = "https://api.beautyapp.example/app/hospital/evaluate_hospital";

    /**
     * 评论项目
     */
    public static final String URL_HOSPITAL_EVALUATE_PROGRAM = "https://api.beautyapp.example/app/hospital/evaluate_program";

    /**
     * 评论商品
     */
    public static final String URL_GOODS_EVALUATE_GOODS = "https://api.beautyapp.example/app/goods/evaluate_goods";

    /**
     * 评论买手
     */
    public static final String URL_USER_EVALUATE_BUYER = "https://api.beautyapp.example/app/user_center/evaluate_buyer";
}
