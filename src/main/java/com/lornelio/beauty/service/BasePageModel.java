/*
 * Paged server reply: content holds the item list plus page_config with current page index, page
 * size and total count.
 */
package com.lornelio.beauty.service;

import java.util.List;

public class BasePageModel<T> {
	public int code;
	
	public ContentModel content = new ContentModel();
	
	public class ContentModel {
		public List<T> list;
		public PageConfig page_config = new PageConfig();
		
		public class PageConfig {
			public int nowindex; //当前页
			public int perpage;  //每页多少条
			public int total;    //总数
		}
	}
}
