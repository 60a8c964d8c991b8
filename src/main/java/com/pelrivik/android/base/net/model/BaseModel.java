package com.pelrivik.android.base.net.model;

/**
 * Base of the models the server returns.
 */
public class BaseModel {
}
