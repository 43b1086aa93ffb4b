/*
 * Turns a list of strings into ChatReplyItem entries in their original order. When that yields
 * nothing, it falls back to five built-in lines, choosing the set by the signed-in user's sex
 * code.
 */
package com.gj.rong.model;

import com.gj.basemodule.model.UserInfoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 预设推荐消息数据源
 */
public class GreetingBuilder {
    /**
     * list must not be null, because the for-each dereferences it. Duplicates and empty strings
     * become separate items, and an empty input list triggers the fallback.
     */
    public static List<ChatReplyItem> buildGreetings(List<String> list) {
        List<ChatReplyItem> items = new ArrayList<>();
        for (String txt : list) {
            items.add(new ChatReplyItem(txt));
        }
        if (items.isEmpty()) {
            // A sex code of 1 gets the first set. Every other value, including 0, gets the second
            // set.
            if (UserInfoConfig.getInstance().sex == 1) {
                items.add(new ChatReplyItem("人总是会变的，从一开始的喜欢你，到后来的更喜欢你"));
                items.add(new ChatReplyItem("好好照顾自己，不行就让我来照顾你"));
                items.add(new ChatReplyItem("脑子真神奇，忙的要死，也要留个小缝儿想你"));
                items.add(new ChatReplyItem("嗨，你最喜欢的一部电影是?"));
                items.add(new ChatReplyItem("别人再好都是别人的，我不一样，我是你?"));
            } else {
                items.add(new ChatReplyItem("直接点，我撩你行不行"));
                items.add(new ChatReplyItem("小哥哥，你喜欢什么样子的女生呢？"));
                items.add(new ChatReplyItem("我的笑可以给每个人，但我的爱只能给你"));
                items.add(new ChatReplyItem("如果时间能倒退，你最想做什么？"));
                items.add(new ChatReplyItem("可不可以做你的小公主，只吃糖不吃苦？"));
            }
        }
        return items;
    }

}
