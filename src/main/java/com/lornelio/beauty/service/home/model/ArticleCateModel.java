/*
 * One article category from cate_list; arc_id matches getArticleList's category selector.
 */
package com.lornelio.beauty.service.home.model;

public class ArticleCateModel {

	public String arc_cate_name;
	public String arc_id;
}
