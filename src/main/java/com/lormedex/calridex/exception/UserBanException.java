package com.lormedex.calridex.exception;

/**
 * The account is banned: login stops and the ban notice is shown instead.
 */
public class UserBanException extends RuntimeException {
    public UserBanException() {
        super("user banned");
    }
}
