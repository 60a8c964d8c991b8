/*
 * Pairs a feedback type string with a mutable checked flag, with value equality over both.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data

class Feedback(val type: String, var isCheck: Boolean) {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true

    if (other !is Feedback) return false

    return type == other.type && isCheck == other.isCheck
  }

  override fun hashCode(): Int {
    var result = type.hashCode()
    // Mixes the flag in as 1 or 0, so type hash 5 when checked gives 31*5+1 = 156.
    result = 31 * result + (if (isCheck) 1 else 0)
    return result
  }

  override fun toString(): String {
    return "Feedback(type=$type, isCheck=$isCheck)"
  }
}
