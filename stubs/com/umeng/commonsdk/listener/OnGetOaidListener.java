/* Stand-in for Umeng common (com.umeng.commonsdk): the real SDK talks to its maker's cloud, which can't be had here. Own code, only the members the app calls. */
package com.umeng.commonsdk.listener;

public interface OnGetOaidListener {
    void onGetOaid(String oaid);
}
