package com.android.pelrivik.ad;

/**
 * Posted when the state of a rewarded ad changed.
 */
public class GameRewardADCommand {
}
