/*
 * Splits a list into consecutive chunks of a fixed size, with the last chunk holding any
 * remainder.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util;

import java.util.ArrayList;
import java.util.List;

public class ListUtil {
    /**
     * Returns null for a null list or a chunkSize below 1. When the list fits in one chunk,
     * including an empty list, the result holds the original list object itself. Example: 7 items
     * with chunkSize 3 give [0,1,2], [3,4,5], [6].
     */
    public static <T> List<List<T>> partition(List<T> list, int chunkSize) {
        if (list == null || chunkSize < 1) {
            return null;
        }
        List<List<T>> chunks = new ArrayList<>();
        int size = list.size();
        if (size <= chunkSize) {
            chunks.add(list);
        } else {
            int fullChunks = size / chunkSize;
            int remainder = size % chunkSize;
            int remainderIndex = 0;

            for (int chunkIndex = 0; chunkIndex < fullChunks; chunkIndex++) {
                List<T> chunk = new ArrayList<>();
                for (int offset = 0; offset < chunkSize; offset++) {
                    chunk.add(list.get((chunkIndex * chunkSize) + offset));
                }
                chunks.add(chunk);
            }
            if (remainder > 0) {
                List<T> lastChunk = new ArrayList<>();
                while (remainderIndex < remainder) {
                    lastChunk.add(list.get((fullChunks * chunkSize) + remainderIndex));
                    remainderIndex++;
                }
                chunks.add(lastChunk);
            }
        }
        return chunks;
    }
}
