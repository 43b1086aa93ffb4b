package com.gj.basemodule.model;

import java.util.List;

/**
 * A push or socket message whose payload is a list of T under "data".
 */
public class ResultListBean<T> extends Result {
    public List<T> data;
}
