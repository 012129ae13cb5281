/*
 * Wraps a response code and content whose tag_list holds comment tags.
 */
package com.lornelio.beauty.service.comment.model;

import java.util.List;

public class CommentTagListModel {


	public int code;
	public ContentEntity content;

	public static class ContentEntity {
		public List<CommentTag> tag_list;

		/**
		 * Inside ContentEntity this nested class shadows the top-level CommentTag, so tag_list
		 * holds these objects.
		 */
		public static class CommentTag {
			public String tag_color;
			public String tag_id;
			public String tag_name;
		}
	}
}
