package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util

import com.google.gson.Gson
import com.google.gson.JsonParser

/**
 * JSON for the records kept in preferences. Reading never fails: missing or broken JSON gives a
 * fresh object or an empty list.
 */
object JsonUtil {

    private val gson = Gson()

    fun toJson(value: Any?): String = gson.toJson(value)

    fun <T> fromJson(clazz: Class<T>, json: String?): T {
        try {
            if (!json.isNullOrBlank()) {
                val value = gson.fromJson(json, clazz)
                if (value != null) {
                    return value
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return gson.fromJson("{}", clazz)
    }

    fun <T> fromJsonList(clazz: Class<T>, json: String?): ArrayList<T> {
        val list = ArrayList<T>()
        if (json.isNullOrBlank()) {
            return list
        }
        try {
            val array = JsonParser.parseString(json).asJsonArray
            for (element in array) {
                list.add(gson.fromJson(element, clazz))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return list
    }
}
