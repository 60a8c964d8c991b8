package com.pelrivik.android.base;

/**
 * Base of the models kept on the device (settings and cached configuration).
 */
public class BaseLocalModel {
}
