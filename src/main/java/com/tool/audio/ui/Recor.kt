package com.tool.audio.ui

/** States of the record screen (RecordViewModel.updateView). */
object Recor {
    enum class STATUS {
        STATUS_READY,
        STATUS_RECORING,
        STATUS_STOP,
        STATUS_FINISH,
        STATUS_TRY
    }
}
