package com.gj.rong.constants;

/**
 * Status codes returned by the server; only SUCCESS_CODE means the call worked.
 */
public interface ResultCode {
    int SUCCESS_CODE = 101;//成功
    int RETRY_CODE = -100;//重试
    int FAIL_CODE= -300;//直接提示
}
