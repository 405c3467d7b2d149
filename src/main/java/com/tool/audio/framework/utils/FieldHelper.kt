package com.tool.audio.framework.utils

/**
 * Reflection helper: sets a field declared by [clazz] (private ones too) on [target].
 */
object FieldHelper {
    fun setField(clazz: Class<*>, target: Any, fieldName: String, value: Any) {
        // Looks only at clazz itself, not its superclasses; any other name throws
        // NoSuchFieldException.
        val field = clazz.getDeclaredField(fieldName)
        field.isAccessible = true
        field.set(target, value)
    }
}
