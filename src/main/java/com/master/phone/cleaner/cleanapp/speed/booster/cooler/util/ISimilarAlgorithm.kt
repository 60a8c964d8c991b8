package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util

/**
 * A perceptual image hash: similar pictures give hashes that differ in few characters.
 */
interface ISimilarAlgorithm {

    /** Hash of the picture at [imagePath]; empty when it cannot be decoded. */
    fun computeHash(imagePath: String): String
}
