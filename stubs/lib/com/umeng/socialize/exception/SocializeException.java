package com.umeng.socialize.exception;

// Stand-in for SocializeException of the Umeng social share SDK (com.umeng.socialize), which no
// registry here serves.

public class SocializeException extends RuntimeException {

    public SocializeException(String message) {
        super(message);
    }
}
