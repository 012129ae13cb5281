/*
 * Server reply envelope whose content is read as a key-to-value map.
 */
package com.lornelio.beauty.service;

import java.util.Map;

public class BaseModel {
	public int code; 
	public Map<String, Object> content;
	
	public Object get(String key){
		return content==null?null:content.get(key);
	}
}
