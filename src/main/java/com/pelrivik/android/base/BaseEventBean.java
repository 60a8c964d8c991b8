package com.pelrivik.android.base;

/**
 * Base of the events posted on the {@link RxBus}.
 */
public class BaseEventBean {
}
