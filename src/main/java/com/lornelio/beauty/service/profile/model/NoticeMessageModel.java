/*
 * One notice message: id, type, title, content and add time, all Strings; unlike
 * SystemMessageModel it does not extend MessageModel.
 */
package com.lornelio.beauty.service.profile.model;

/**
 * 通知消息
 *
 */
public class NoticeMessageModel {
    public String nm_content;
    public String add_time;
    public String nm_id;
    public String nm_title;
    public String nm_type;

}
