package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util

import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Environment
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.SimilarData
import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

/**
 * Sorts the pictures on shared storage (DCIM and Pictures) for the picture clean: screenshots,
 * blurred shots, thumbnails, big pictures, exact duplicates and groups of similar pictures.
 */
object ImageCategoryUtil {

    /** Pictures from this size on are "big". */
    private const val BIG_IMAGE_SIZE = 5L * 1024 * 1024
    /** Sharpness (variance of the Laplacian) below which a picture counts as blurred. */
    private const val BLUR_THRESHOLD = 60.0
    /** Hashes differing in at most this many places are similar pictures. */
    private const val SIMILAR_DISTANCE = 5

    private fun root(): File = Environment.getExternalStorageDirectory()

    private fun collect(dir: File, out: ArrayList<File>, accept: (File) -> Boolean) {
        val children = dir.listFiles() ?: return
        for (child in children) {
            if (child.isDirectory) {
                collect(child, out, accept)
            } else if (accept(child)) {
                out.add(child)
            }
        }
    }

    /** Every picture under DCIM and Pictures, hidden thumbnail folders left out. */
    fun loadImageFiles(): ArrayList<File> {
        val files = ArrayList<File>()
        for (dir in listOf(File(root(), "DCIM"), File(root(), "Pictures"))) {
            collect(dir, files) { MediaFileUtil.isImageFile(it.path) && !it.path.contains("/.thumbnails/") }
        }
        return files
    }

    fun getScreenshotFiles(): ArrayList<File> {
        return ArrayList(loadImageFiles().filter { it.parentFile?.name.equals("Screenshots", true) })
    }

    /** The system's picture thumbnails (DCIM/.thumbnails), which it makes again when needed. */
    fun getDcimThumbnailFiles(): ArrayList<File> {
        val files = ArrayList<File>()
        collect(File(root(), "DCIM/.thumbnails"), files) { true }
        return files
    }

    fun getBigFiles(): ArrayList<File> {
        return ArrayList(loadImageFiles().filter { it.length() >= BIG_IMAGE_SIZE })
    }

    /** Blurred pictures: little contrast between neighbouring pixels of a small copy. */
    fun getDimFiles(): ArrayList<File> {
        return ArrayList(loadImageFiles().filter { isBlurred(it) })
    }

    private fun isBlurred(file: File): Boolean {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(file.path, options)
        val longest = maxOf(options.outWidth, options.outHeight)
        if (longest <= 0) {
            return false
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = maxOf(1, longest / 200)
        val bitmap = try {
            BitmapFactory.decodeFile(file.path, options)
        } catch (e: OutOfMemoryError) {
            null
        } ?: return false
        val w = bitmap.width
        val h = bitmap.height
        if (w < 3 || h < 3) {
            bitmap.recycle()
            return false
        }
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        bitmap.recycle()
        val gray = IntArray(pixels.size) { (0.3 * Color.red(pixels[it]) + 0.59 * Color.green(pixels[it]) + 0.11 * Color.blue(pixels[it])).toInt() }
        var sum = 0.0
        var sumSq = 0.0
        var n = 0
        for (y in 1 until h - 1) {
            for (x in 1 until w - 1) {
                val i = y * w + x
                val lap = (4 * gray[i] - gray[i - 1] - gray[i + 1] - gray[i - w] - gray[i + w]).toDouble()
                sum += lap
                sumSq += lap * lap
                n++
            }
        }
        val mean = sum / n
        return sumSq / n - mean * mean < BLUR_THRESHOLD
    }

    /** Pictures whose content repeats an earlier picture exactly (the first copy is kept out). */
    fun loadDuplicateFiles(): ArrayList<File> {
        val duplicates = ArrayList<File>()
        val seen = HashMap<String, File>()
        for (file in loadImageFiles().groupBy { it.length() }.values.filter { it.size > 1 }.flatten()) {
            val key = file.length().toString() + ":" + md5(file)
            if (seen.containsKey(key)) duplicates.add(file) else seen[key] = file
        }
        return duplicates
    }

    private fun md5(file: File): String {
        val digest = MessageDigest.getInstance("MD5")
        FileInputStream(file).use { input ->
            val buffer = ByteArray(8192)
            var read = input.read(buffer)
            while (read > 0) {
                digest.update(buffer, 0, read)
                read = input.read(buffer)
            }
        }
        return digest.digest().joinToString("") { "%02x".format(it) }
    }

    /**
     * Groups of similar pictures by their average hash, keyed by the first picture of each group;
     * only groups of two or more.
     */
    fun parseSimilarImages(): HashMap<String, ArrayList<String>> {
        val algorithm = SimilarFactory.getAlgorithm(0)
        val hashes = ArrayList<Pair<String, String>>()
        for (file in loadImageFiles()) {
            val hash = try {
                algorithm.computeHash(file.path)
            } catch (e: Exception) {
                ""
            }
            if (hash.isNotEmpty()) {
                hashes.add(file.path to hash)
            }
        }
        val groups = HashMap<String, ArrayList<String>>()
        val grouped = HashSet<String>()
        for (i in hashes.indices) {
            val (path, hash) = hashes[i]
            if (path in grouped) {
                continue
            }
            val group = arrayListOf(path)
            for (j in i + 1 until hashes.size) {
                val (other, otherHash) = hashes[j]
                if (other !in grouped && distance(hash, otherHash) <= SIMILAR_DISTANCE) {
                    group.add(other)
                    grouped.add(other)
                }
            }
            if (group.size > 1) {
                grouped.add(path)
                groups[path] = group
            }
        }
        return groups
    }

    private fun distance(a: String, b: String): Int {
        if (a.length != b.length) {
            return Int.MAX_VALUE
        }
        var d = 0
        for (i in a.indices) {
            d += Integer.bitCount(Character.digit(a[i], 16) xor Character.digit(b[i], 16))
        }
        return d
    }

    /** The similar groups saved by the last parse, less pictures deleted since. */
    fun loadSimilarGroups(): HashMap<String, ArrayList<String>> = SimilarData.loadSimilarData()
}
