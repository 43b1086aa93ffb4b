/*
 * Holds one third-party sign-in result. Callers fill it through the setters and read the tokens
 * back through accessors that have no get prefix. toJson writes it out under the @SerializedName
 * keys, so accessToken becomes "access_token" and nickname becomes "name".
 */
package com.lormedex.user.oauth;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 第三方授权结果: the tokens a platform handed back, or for Alipay certification only the
 * result flag.
 */
public class OAuthResult {
    @SerializedName("openid")
    private String openid;
    @SerializedName("access_token")
    private String accessToken;
    /**
     * The expiry is kept as the String it was given, and expiredIn returns it unparsed.
     */
    @SerializedName("expires_in")
    private String expires;
    @SerializedName("unionid")
    private String unionid;
    @SerializedName("name")
    private String nickname;
    /**
     * This key is camel-case "refreshToken", unlike the snake-case keys around it, so JSON read or
     * written with Gson must use that exact spelling.
     */
    @SerializedName("refreshToken")
    private String refreshToken;
    @SerializedName("uid")
    private String uid;
    @SerializedName("platform")
    private SHARE_MEDIA platform;
    @SerializedName("result")
    private boolean result;

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String openId() {
        return openid;
    }

    public String accessToken() {
        return accessToken;
    }

    public String expiredIn() {
        return expires;
    }

    public String unionId() {
        return unionid;
    }

    public String refreshToken() {
        return refreshToken;
    }

    public String uid() {
        return uid;
    }

    /**
     * Each call builds a new Gson. With Gson's defaults, fields still null are left out. result is
     * a primitive, so it is always written, and it is false unless setResult was called.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
