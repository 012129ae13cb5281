/*
 * Holds the fixed endpoint addresses that HomeCore sends its GET requests to.
 */
package com.lornelio.beauty.service.home;

/**
 * Changing a constant redirects every request that uses it, and all five share one host.
 */
public class HomeUriProvider {

    // 首页推荐
    public static final String URL_HOME = "http://api.service.example/app/home/index";
    //项目分类列表
    public static final String URL_HOME_CATE = "http://api.service.example/app/home/program_cate";
    // 买手版块
    public static final String URL_HOME_BUYER = "http://api.service.example/app/home/buyer_list";
    //文章
    public static final String URL_FUHAN_DETAIL = "http://api.service.example/articles/fuhan_detail";
    //文章列表
    public static final String URL_ARTICLE_LIST = "http://api.service.example/app/home/article_list";
}
