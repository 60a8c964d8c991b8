/*
 * Holds one shared instance of each image hash algorithm, keyed 0 for SimilarImageAvg and 1 for
 * SimilarImageDct, plus a logging tag.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util

class SimilarFactory {
    companion object {
        // class name of the companion object
        private val tag: String = SimilarFactory.javaClass.name
        private val algorithms = hashMapOf<Int,ISimilarAlgorithm>(0 to SimilarImageAvg(),1 to SimilarImageDct())

        fun getTag(): String {
            return tag
        }

        fun getAlgorithms(): HashMap<Int, ISimilarAlgorithm> {
            return algorithms
        }
        fun getAlgorithm(index:Int):ISimilarAlgorithm {
            // Keys other than 0 or 1 throw NullPointerException.
            return getAlgorithms()[index]!!
        }
    }
}
