/*
 * Server reply envelope whose content is a plain message string.
 */
package com.lornelio.beauty.service;

public class ErrorModel {
	public int code; 
	public String content;
}
