/*
 * Groups three integers, name and two resource ids, with value equality over all three.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data

class FlowType(val name: Int, val resId: Int, val resId1: Int) {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true

    if (other !is FlowType) return false

    return name == other.name && resId == other.resId && resId1 == other.resId1
  }

  override fun hashCode(): Int {
    // Folds the fields with multiplier 31, so 1, 2, 3 gives (31*1+2)*31+3 = 1026.
    var result = name
    result = 31 * result + resId
    result = 31 * result + resId1
    return result
  }

  override fun toString(): String {
    return "FlowType(name=$name, resId=$resId, resId1=$resId1)"
  }
}
