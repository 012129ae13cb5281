/*
 * Callback contract that IMCore notifies, once with a fetched chat token and once with a looked-up
 * user's profile.
 */
package com.lornelio.beauty.service.im;

import com.allen.framework.base.ICoreClient;
import com.lornelio.beauty.service.im.model.ImUserInfo;

public interface IIMClient extends ICoreClient {
    void onToken(String token);
    void onUserInformation(ImUserInfo user_info);
}
