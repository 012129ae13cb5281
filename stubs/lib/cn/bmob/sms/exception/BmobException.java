package cn.bmob.sms.exception;

// Stand-in for BmobException of the Bmob SMS SDK (cn.bmob.sms), which no registry here serves.

public class BmobException extends Exception {

    private final int errorCode;

    public BmobException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "BmobException " + errorCode + ": " + getMessage();
    }
}
