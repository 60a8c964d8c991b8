package com.pelrivik.android.base;

/**
 * Base of the models the app sends (requests and reports).
 */
public class BaseModel {
}
