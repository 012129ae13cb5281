/*
 * One country node in the address tree, holding its states.
 */
package com.lornelio.beauty.service.address.model;

import java.util.List;

public class CountryEntity {
    public String name;
    public String code;
    public List<StateEntity> state;
}
