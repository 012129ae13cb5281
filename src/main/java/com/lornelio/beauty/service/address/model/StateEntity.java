/*
 * One state node in the address tree, holding its cities.
 */
package com.lornelio.beauty.service.address.model;

import java.util.List;

public class StateEntity {
    public String name;
    public String code;
    public List<CityEntity> city;
}
