package cn.bmob.sms.listener;

// Stand-in for VerifySMSCodeListener of the Bmob SMS SDK (cn.bmob.sms), which no registry here serves.

import cn.bmob.sms.exception.BmobException;

public interface VerifySMSCodeListener {
    /** e is null when the code is right. */
    void done(BmobException e);
}
