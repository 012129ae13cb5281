/*
 * Holds the parsed home response: banner entries as strings plus lists of hot programs,
 * recommended categories and recommended buyers. HomeCore keeps the latest one.
 */
package com.lornelio.beauty.service.home.model;

import java.util.List;

public class HomeModel {


	public int code;
	public ContentEntity content;

	public static class ContentEntity {
		public List<String> banner_list;
		public List<HotProgramEntity> hot_program;
		public List<RecommendCateEntity> recommend_cate;
		public List<RecommendBuyerEntity> recommend_buyer;

		public static class HotProgramEntity {
			public String p_id;
			public String p_thumb;
			/**
			 * Prices are strings, so any arithmetic needs parsing first; reserve_count is already
			 * an int.
			 */
			public String p_shop_price;
			public String p_hospital_price;
			public int reserve_count;
			public String p_title;
			public String p_summary;
		}

		public static class RecommendCateEntity {
			public String cate_id;
			public String cate_name;
			public String recommend_image;
		}

		public static class RecommendBuyerEntity {
			public String user_id;
			public String portrait;
			public String real_name;
			public String is_hwsfrz;
		}
	}
}
