/*
 * One city node in the address tree, holding its districts.
 */
package com.lornelio.beauty.service.address.model;

import java.util.List;

public class CityEntity {
    public String name;
    public String code;
    public List<RegionEntity> region;
}
