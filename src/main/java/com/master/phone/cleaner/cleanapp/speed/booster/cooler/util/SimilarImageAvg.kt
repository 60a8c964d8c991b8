/*
 * Computes an average hash of an image file. The file is decoded downsampled, shrunk to an 8×8
 * thumbnail, turned gray, thresholded against its mean and packed into 16 hex digits. The first
 * decode reads only the bounds to choose inSampleSize.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.ThumbnailUtils

class SimilarImageAvg : ISimilarAlgorithm {


    override fun computeHash(imagePath: String): String {
        LogUtil.log(SimilarFactory.getTag(), "均值哈希算法,path为$imagePath")
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imagePath, options)
        options.inJustDecodeBounds = false
        val h = options.outHeight
        val w = options.outWidth
        // Divides each side by 100; the larger quotient becomes the sample size when it is at
        // least 1, otherwise 4 is used. 4000×3000 gives 40; 300×300 gives 4; 50×250 gives 2.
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

        options.inSampleSize = be
        options.inPreferredConfig = Bitmap.Config.ARGB_8888

        var scaledBitmap: Bitmap?

        try {
            val bitmap = BitmapFactory.decodeFile(imagePath, options)
            // OPTIONS_RECYCLE_INPUT makes the thumbnail call recycle the full decoded bitmap.
            scaledBitmap = ThumbnailUtils.extractThumbnail(bitmap, 8, 8, ThumbnailUtils.OPTIONS_RECYCLE_INPUT)
        } catch (e: OutOfMemoryError) {
            // Running out of memory ends in an empty result instead of a crash.
            System.gc()
            scaledBitmap = null
        }

        if (null == scaledBitmap) {
            return ""
        }
        val imgGray = toGrayscale(scaledBitmap)
        val average = averageGray(imgGray)
        val binaryString = binarize(imgGray, average)
        // toHex returns null only when the bit count is not a multiple of 8, and the 64 bits of an
        // 8×8 thumbnail are one.
        val hash = toHex(binaryString) ?: throw NullPointerException()
        scaledBitmap.recycle()
        imgGray.recycle()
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
                // The weights 0.3, 0.59 and 0.11 give a gray level from 0 to 255, written into all
                // three channels with full alpha; the RGB_565 target keeps fewer bits per channel.
                val pixel = (0.3 * red + 0.59 * green + 0.11 * blue).toInt()
                pixels[index] = (0xff shl 24) or (pixel shl 16) or (pixel shl 8) or pixel
            }
        }
        val bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        bmpGrayscale.setPixels(pixels, 0, width, 0, 0, width, height)
        return bmpGrayscale
    }

    /**
     * 获取灰度平均值
     */
    private fun averageGray(imgGray: Bitmap): Int {
        val width = imgGray.width
        val height = imgGray.height
        val pixels = IntArray(width * height)
        imgGray.getPixels(pixels, 0, width, 0, 0, width, height)
        // Sums whole packed ARGB ints; with alpha 0xff each one is negative, and 64 of them stay
        // within Int range.
        var sum = 0
        for (pixel in pixels) {
            sum += pixel
        }
        return sum / pixels.size
    }

    /**
     * 获取01二值化结果
     */
    private fun binarize(imgGray: Bitmap, average: Int): String {
        val sb = StringBuilder()
        val width = imgGray.width
        val height = imgGray.height
        val pixels = IntArray(width * height)
        imgGray.getPixels(pixels, 0, width, 0, 0, width, height)
        for (i in 0 until height) {
            for (j in 0 until width) {
                val index = width * i + j
                // Each pixel becomes 1 when it is at least the average and 0 otherwise, one
                // character per pixel in row order.
                if (pixels[index] >= average) {
                    pixels[index] = 1
                } else {
                    pixels[index] = 0
                }
                sb.append(pixels[index])
            }
        }
        return sb.toString()
    }

    /**
     * 转16进制
     */
    private fun toHex(binaryString: String?): String? {
        if (binaryString == null || binaryString == "" || binaryString.length % 8 != 0) {
            return null
        }
        val sb = StringBuilder()
        var i = 0
        while (i < binaryString.length) {
            var tmp = 0
            for (j in 0..3) {
                // Each group of four bits becomes one hex digit, most significant bit first, since
                // shl binds looser than the subtraction; "1010" gives 8 + 2 = 10, appended as "a".
                tmp += Integer.parseInt(binaryString.substring(i + j, i + j + 1)) shl 4 - j - 1
            }
            sb.append(Integer.toHexString(tmp))
            i += 4
        }
        return sb.toString()
    }
}
