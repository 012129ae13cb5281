/*
 * Endpoint URLs for the account requests, all under the app API base; AccountCore uses
 * URL_USER_INFO with GET, URL_REGISTER_BUYER_BASIC for a multipart upload, and the rest with form
 * POSTs.
 */
package com.lornelio.beauty.service.account;

import com.lornelio.beauty.service.UriProvider;

public class AccountUriProvider {
	public static final String URL_REGISTER = UriProvider.APPBASEURL + "/user_center/register_common";
	public static final String URL_LOGIN = UriProvider.APPBASEURL + "/user_center/login";
	public static final String URL_FORGET_PASSWORD = UriProvider.APPBASEURL + "/common/forget_password";
	public static final String URL_USER_INFO = UriProvider.APPBASEURL + "/user_center/index";
	public static final String URL_REGISTER_BUYER = UriProvider.APPBASEURL + "/user_center/register_buyer";
	public static final String URL_REGISTER_BUYER_BASIC = UriProvider.APPBASEURL + "/user_center/register_buyer_basic";
}
