package com.tool.audio.data

/**
 * What ui.dialog.DgNormal shows: the message, the two button texts and their actions (null = the
 * button only closes the dialog).
 */
class DgMessageData(
    val content: String,
    val confirmText: String,
    val cancelText: String,
    val onConfirm: (() -> Unit)?,
    val onCancel: (() -> Unit)?
)
