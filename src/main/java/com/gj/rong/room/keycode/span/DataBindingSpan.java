package com.gj.rong.room.keycode.span;

//数据区间
public interface DataBindingSpan {

}
