package com.tool.audio.framework.utils.string_processing

/**
 * An empty string passes through unchanged; only null is replaced.
 */
object StringHelper {
    /**
     * null becomes "", so the result can go straight into a TextView.
     */
    fun notNull(s: String?): String = s ?: ""
}
