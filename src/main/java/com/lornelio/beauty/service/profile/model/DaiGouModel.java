/*
 * Wraps a single String field, daigou, and nothing else.
 */
package com.lornelio.beauty.service.profile.model;

/**
 * 美丽百科详情代购
 */
public class DaiGouModel {
    public String daigou;

}
