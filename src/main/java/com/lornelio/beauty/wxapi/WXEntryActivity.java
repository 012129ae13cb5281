/*
 * Empty subclass that takes the Umeng WeChat callback activity's behaviour unchanged.
 */
package com.lornelio.beauty.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{

}
