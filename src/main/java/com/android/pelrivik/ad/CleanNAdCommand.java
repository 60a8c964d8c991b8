/*
 * Declares a public class in the ad package with no fields or methods.
 */
package com.android.pelrivik.ad;

public class CleanNAdCommand {
}
