/*
 * Sorts Media by descending time by passing rhs before lhs to Long.compare, which cannot overflow
 * the way subtracting two longs could.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.comparator;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.Media;

import java.util.Comparator;

/**
 * Orders media newest first by their time.
 */
public class MediaTimeComparator implements Comparator<Media> {
    @Override
    public int compare(Media lhs, Media rhs) {
        return Long.compare(rhs.time, lhs.time);
    }
}
