/*
 * Holds one comment tag's color, id and name as public strings.
 */
package com.lornelio.beauty.service.comment.model;

public class CommentTag {

	public String tag_color;
	public String tag_id;
	public String tag_name;
}
