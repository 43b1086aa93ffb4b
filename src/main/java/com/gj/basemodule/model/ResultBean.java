package com.gj.basemodule.model;

/**
 * A push or socket message whose payload is one object of type T under "data".
 */
public class ResultBean<T> extends Result {
    public T data;
}
