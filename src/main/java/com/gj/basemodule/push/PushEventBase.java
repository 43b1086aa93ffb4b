/*
 * Base for push message handlers. Subclasses receive raw strings in onMessage, parse them with
 * parseResultBean or parseResultListBean, and forward the results to the shared MessageCenter with
 * sendResult or sendResultBean, where each Message is keyed by the result's cmd and carries the
 * raw data string.
 */
package com.gj.basemodule.push;

import com.gj.basemodule.model.Result;
import com.gj.basemodule.model.ResultBean;
import com.gj.basemodule.model.ResultListBean;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import tv.zenlemex.core.message.Message;
import tv.zenlemex.core.message.MessageCenter;
import tv.zenlemex.core.util.JsonUtils;

public abstract class PushEventBase {
    public MessageCenter messageBus = MessageCenter.getInstance();

    public void sendResult(Result result, String data) {
        messageBus.post(new Message(result.cmd, data, result));
    }

    public void sendResultBean(ResultBean resultBean, String data) {
        messageBus.post(new Message(resultBean.cmd, data, resultBean));
    }

    public <T> ResultBean<T> parseResultBean(Class<T> clz, String s) {
        // getParameterized builds the generic type at runtime, so clz = User yields
        // ResultBean<User> and Gson fills the payload with User objects; the raw cast then returns
        // it typed.
        Type resultType = TypeToken.getParameterized(ResultBean.class, clz)
                .getType();
        return (ResultBean) JsonUtils.getInstance().fromJson(s, resultType);
    }

    public <T> ResultListBean<T> parseResultListBean(Class<T> clz, String s) {
        Type resultType = TypeToken.getParameterized(ResultListBean.class, clz)
                .getType();
        return (ResultListBean) JsonUtils.getInstance().fromJson(s, resultType);
    }

    public abstract void onMessage(String s);
}
