/*
 * Wraps a single String field, wuliu, and nothing else.
 */
package com.lornelio.beauty.service.profile.model;

/**
 * 物流公司
 */
public class WuLiuModel {
    public String wuliu;

}
