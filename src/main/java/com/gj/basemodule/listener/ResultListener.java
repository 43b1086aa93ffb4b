package com.gj.basemodule.listener;

/**
 * The listener that the chat service hands on to a reward or web dialog it opens.
 */
public interface ResultListener extends RedEnvelopeCallBack {
}
