/*
 * Server host and the app API base that endpoint URLs are built on.
 */
package com.lornelio.beauty.service;

public class UriProvider {
	public static final String HOST = "http://beauty-app.example";
	public static final String APPBASEURL = HOST + "/app";
}
