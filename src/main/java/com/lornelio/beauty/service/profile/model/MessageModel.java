package com.lornelio.beauty.service.profile.model;

/**
 * 消息
 */
public class MessageModel {
}
