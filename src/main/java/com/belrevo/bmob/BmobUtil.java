/*
 * Holds Bmob credential constants and an SMS template name, and sets up the Bmob SMS client from a
 * Context.
 */
package com.belrevo.bmob;

import android.content.Context;

import cn.bmob.sms.BmobSMS;

public class BmobUtil {
    public static final String ACCESS_KEY = "YOUR_BMOB_ACCESS_KEY";
    public static final String APPLICATION_ID = "YOUR_BMOB_APPLICATION_ID";
    public static final String MASTER_KEY = "YOUR_BMOB_MASTER_KEY";
    public static final String REST_API_KEY = "YOUR_BMOB_REST_API_KEY";
    public static final String SECRET_KEY = "YOUR_BMOB_SECRET_KEY";

    public static final String SMS_TEMP_NAME = "享美短信验证码";

    /**
     * Of the credential constants, only APPLICATION_ID is passed to BmobSMS.initialize.
     */
    public static void initialize(Context context) {
        BmobSMS.initialize(context, APPLICATION_ID);
    }
}
