/*
 * One article in the page that onReqArticelList delivers; dates and times stay strings.
 */
package com.lornelio.beauty.service.home.model;

public class ArticleModel {

    public String a_id;
    public String a_title;
    public String a_public_date;
    public String a_url;
    public String a_icon;
    public String start_time;
    public String end_time;

}
