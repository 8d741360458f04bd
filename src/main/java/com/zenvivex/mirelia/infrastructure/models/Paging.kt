/*
 * Paging position that Gson fills from "page" and "count_all", with value equality over both
 * fields.
 */
package com.zenvivex.mirelia.infrastructure.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Paging : Serializable {

    @SerializedName("page")
    var page: Int = 0
        private set

    @SerializedName("count_all")
    var countAll: Int = 0
        private set

    /**
     * Two pagings are equal only when both page and countAll match. The same instance
     * short-circuits to true, and any non-Paging gives false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Paging) {
            return false
        }
        val paging = other as Paging?
        if (page != paging!!.page) {
            return false
        }
        return countAll == paging.countAll
    }

    /**
     * Combines the same two fields that equals compares. Example: page 2 and countAll 10 give 2 *
     * 31 + 10 = 72.
     */
    override fun hashCode(): Int {
        return page * 31 + countAll
    }

    override fun toString(): String {
        return "Paging(page=$page, countAll=$countAll)"
    }

    companion object {
        private const val serialVersionUID = -4169368211941218826L
    }

}
