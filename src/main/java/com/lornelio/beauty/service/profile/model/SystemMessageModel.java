/*
 * Extends the empty MessageModel, adding only add_time and nm_content.
 */
package com.lornelio.beauty.service.profile.model;

/**
 * 系统消息
 */
public class SystemMessageModel extends MessageModel{
    public String add_time;
    public String nm_content;
}
