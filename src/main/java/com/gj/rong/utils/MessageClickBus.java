package com.gj.rong.utils;

import com.gj.basemodule.common.RxBus;
import com.gj.rong.bean.ClickMessage;
import com.gj.rong.bean.MessageClickBean;

import io.reactivex.Observable;

/**
 * The clicks on chat messages, as the screens that act on them read them.
 */
public class MessageClickBus {

    private static final MessageClickBus INSTANCE = new MessageClickBus();

    public static MessageClickBus getInstance() {
        return INSTANCE;
    }

    public Observable<MessageClickBean> observe() {
        return RxBus.getInstance().toObservable(ClickMessage.class).map(MessageClickBean::from);
    }
}
