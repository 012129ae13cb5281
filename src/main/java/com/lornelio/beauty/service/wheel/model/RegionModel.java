/*
 * Holds one region as a tree node with its name, code and level, and its child regions nested in
 * list, which toString prints along with each child.
 */
package com.lornelio.beauty.service.wheel.model;

import java.util.List;

/**
 * 地区model
 */
public class RegionModel {
	/**
	 * 名字
	 */
	public String name;

    /**
     * Code
     */
    public String code;

    /**
     * 级别
     */
    public int levle;

	/**
	 * 子级地区
	 */
	public List<RegionModel> list;

	@Override
	public String toString()
	{
		return "RegionModel [name=" + name + ", code=" + code + ", list="
				+ list + "]";
	}



}
