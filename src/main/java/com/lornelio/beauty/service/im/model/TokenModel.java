/*
 * JSON result of a token request. IMCore reads only the token field.
 */
package com.lornelio.beauty.service.im.model;

public class TokenModel {
    public int code;
    public String token;
    public String userId;
}
