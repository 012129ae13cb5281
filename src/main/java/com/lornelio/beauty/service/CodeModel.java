/*
 * Server reply envelope whose content is a single value of type T.
 */
package com.lornelio.beauty.service;

public class CodeModel<T> {
	public int code; 
	public T content;
}
