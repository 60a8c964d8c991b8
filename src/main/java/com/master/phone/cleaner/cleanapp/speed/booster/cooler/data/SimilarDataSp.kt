/*
 * Holds path groups for JSON storage. Assigning groups through the setter also adds each path to a
 * private set, where duplicates collapse.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data

class SimilarDataSp {
    // Setting the groups also records every contained path
    var groups = HashMap<String, ArrayList<String>>()
        set(groups) {
            field = groups
            for (group in field) {
                for (item in group.value) {
                    allPaths.add(item)
                }
            }
        }


    private val allPaths = HashSet<String>()
}
