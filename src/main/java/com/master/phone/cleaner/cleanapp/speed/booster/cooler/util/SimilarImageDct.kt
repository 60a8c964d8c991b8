/*
 * Computes a perceptual hash of an image file. It downsamples and shrinks the image to an 8×8 gray
 * thumbnail as SimilarImageAvg does, runs a 32×32 discrete cosine transform, and compares
 * low-frequency coefficients with their mean. The result is 49 '0'/'1' characters rather than hex,
 * so it cannot be compared with SimilarImageAvg hashes. An empty string is returned when no
 * thumbnail is made.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.ThumbnailUtils
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sqrt

class SimilarImageDct : ISimilarAlgorithm {
    override fun computeHash(imagePath: String): String {
        LogUtil.log(SimilarFactory.getTag(), "感知哈希算法")
        var scaleValue = 1
        LogUtil.log(SimilarFactory.getTag(), "path为$imagePath")
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imagePath, options)
        options.inJustDecodeBounds = false
        val h = options.outHeight
        val w = options.outWidth
        // Same sample-size rule as SimilarImageAvg: the larger of width/100 and height/100 when it
        // is at least 1, otherwise 4.
        var beWidth = w / 100
        val beHeight = h / 100
        var be: Int
        if (beWidth < beHeight && beHeight >= 1) {
            be = beHeight
        } else {
            be = 4
        }
        if (beHeight < beWidth && beWidth >= 1) {
            be = beWidth
        }
        if (be <= 0) {
            be = 1
        }
        scaleValue = be
        LogUtil.log(SimilarFactory.getTag(), "1")

        var scaledBitmap: Bitmap?
        options.inSampleSize = scaleValue
        options.inPreferredConfig = Bitmap.Config.ARGB_8888

        try {
            val bitmap = BitmapFactory.decodeFile(imagePath, options)
            LogUtil.log(SimilarFactory.getTag(), "11")
            scaledBitmap = ThumbnailUtils.extractThumbnail(bitmap, 8, 8, ThumbnailUtils.OPTIONS_RECYCLE_INPUT)
            LogUtil.log(SimilarFactory.getTag(), "12")
        } catch (e: OutOfMemoryError) {
            System.gc()
            scaledBitmap = null
        }

        if (null == scaledBitmap) {
            return ""
        }
        LogUtil.log(SimilarFactory.getTag(), "2,缩放倍数为$scaleValue")
        val imgGray = toGrayscale(scaledBitmap)

        // Only the top-left 8×8 cells are filled from the thumbnail, and the rest of the 32×32
        // grid stays 0. The low byte of each pixel, the blue channel, serves as the gray value,
        // and the first index is the x coordinate.
        val vals = Array(32){DoubleArray(32)}
        for (x in 0 .. imgGray.width - 1) {
            for (y in 0 .. imgGray.height - 1) {
                vals[x][y] = (imgGray.getPixel(x, y) and 0xff).toDouble()
            }
        }

        val dctVals = dct(vals)
        val subVals = Array(8){DoubleArray(8)}
        var total = 0.0
        for (x in 0 .. 8 - 1) {
            for (y in 0 .. 8 - 1) {
                subVals[x][y] = dctVals[x][y]
                total += subVals[x][y]
            }
        }
        // The sum covers all 64 coefficients minus [0][0], which is why it is divided by 63.
        total -= dctVals[0][0]; //去掉直流分量
        val avg = total / (subVals.size * subVals.size - 1) //计算平均值
        var hash = ""
        for (x in 0 .. 8 - 1) {
            for (y in 0 .. 8 - 1) {
                // Row 0 and column 0 are both skipped, leaving 7×7 = 49 bits, though the average
                // above still includes them apart from [0][0].
                if (x != 0 && y != 0) {
                    hash += if (subVals[x][y] > avg) "1" else "0"
                }
            }
        }
        return hash
    }


    /**
     * 格式化图片为灰度图片
     */
    private fun toGrayscale(bmpOriginal: Bitmap): Bitmap {
        val width = bmpOriginal.width
        val height = bmpOriginal.height
        val pixels = IntArray(width * height)
        bmpOriginal.getPixels(pixels, 0, width, 0, 0, width, height)
        for (i in 0 until height) {
            for (j in 0 until width) {
                val index = width * i + j
                val red = Color.red(pixels[index])
                val green = Color.green(pixels[index])
                val blue = Color.blue(pixels[index])
                val pixel = (0.3 * red + 0.59 * green + 0.11 * blue).toInt()
                pixels[index] = (0xff shl 24) or (pixel shl 16) or (pixel shl 8) or pixel
            }
        }
        val bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        bmpGrayscale.setPixels(pixels, 0, width, 0, 0, width, height)
        return bmpGrayscale
    }

    /**
     * Computes the 2-D cosine transform by direct summation, about 32^4 ≈ 1 million cosine
     * products per call. arr holds 1/√2 for index 0 and 1 for the others; the final 1/4 scales
     * every coefficient equally, so it does not change which ones exceed the mean.
     */
    private fun dct(pixels:Array<DoubleArray>): Array<DoubleArray> {
        val numIterations = 32

        var arr = DoubleArray(numIterations)
        for (i in 1 until numIterations) {
            arr[i] = 1.0
        }
        arr[0] = 1 / sqrt(2.0)

        val result = Array(numIterations){DoubleArray(numIterations)}
        for (u in 0 until numIterations) {
            for (v in 0 until numIterations) {
                var dct = 0.0;
                for (i in 0 until numIterations) {
                    for (j in 0 until numIterations) {
                        dct += cos((2.0 * i + 1.0) / (2.0 * numIterations) * u * PI) * cos((2.0 * j + 1.0) / (2.0 * numIterations) * v * PI) * pixels[i][j]
                    }
                }
                dct *=  (arr[u] * arr[v] / 4.0)
                result[u][v] = dct
            }
        }
        return result
    }

}
