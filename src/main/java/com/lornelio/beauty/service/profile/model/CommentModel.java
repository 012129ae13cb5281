/*
 * One review with text, star, three fixed tag and value pairs, and lists of tags and images, made
 * Serializable so it can travel as one object.
 */
package com.lornelio.beauty.service.profile.model;

import java.io.Serializable;
import java.util.List;

/**
 * 评论
 */
public class CommentModel implements Serializable{
    public String add_time;
    public String he_id;
    public String content_text;
    public String hs_name;
    public String star;
    public String text_tag;
    public String tag_1;
    public String tag_2;
    public String tag_3;
    public String tag_value_1;
    public String tag_value_2;
    public String tag_value_3;
    public List<Tag> tag_list;
    public List<Image> image_list;

    /**
     * The nested types must be Serializable too; otherwise serializing a CommentModel whose lists
     * hold entries fails with NotSerializableException.
     */
    public static class Tag implements Serializable{
        public String tag_name;
        public String tag_color;
    }
    public static class Image implements Serializable{
        public String original_image;
        public String thumb_image;
    }
}
