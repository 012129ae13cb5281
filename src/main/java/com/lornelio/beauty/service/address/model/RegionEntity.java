/*
 * Leaf node of the address tree: a district's name and code.
 */
package com.lornelio.beauty.service.address.model;

public class RegionEntity {
    public String name;
    public String code;
}
