package cn.bmob.sms.listener;

// Stand-in for RequestSMSCodeListener of the Bmob SMS SDK (cn.bmob.sms), which no registry here serves.

import cn.bmob.sms.exception.BmobException;

public interface RequestSMSCodeListener {
    /** smsId of the message sent, or null with the error. */
    void done(Integer smsId, BmobException e);
}
