package com.tool.audio.tools

import java.io.File

/**
 * Playback time text and the local audio file scan used by the select-audio screen.
 */
object tools {
    private val AUDIO_TYPES = setOf("mp3", "m4a", "aac", "wav", "amr", "ogg")
    private val mAudioList: MutableList<File> = ArrayList()

    /**
     * Milliseconds as "mm:ss" (minutes keep counting past 59).
     */
    fun getTime(ms: Int): String {
        // For example, 125400 ms gives "02:05" and 3600000 ms gives "60:00".
        val seconds = ms / 1000
        return String.format("%02d:%02d", seconds / 60, seconds % 60)
    }

    /**
     * The list getAudioFile fills; callers clear it before a new scan.
     */
    fun getAudioList(): MutableList<File> = mAudioList

    /**
     * The directory named by the environment variable [envKey], else [fallback].
     */
    fun getDirectory(envKey: String, fallback: String): File? {
        val path = System.getenv(envKey)
        // An unset or empty variable uses fallback.
        return File(if (path.isNullOrEmpty()) fallback else path)
    }

    /**
     * Walks [rootPath] recursively and adds every audio file to the list.
     */
    fun getAudioFile(rootPath: String) {
        // Files are added without clearing, so two scans without a clear list each file twice. A
        // missing rootPath adds nothing.
        File(rootPath).walk()
            .filter { it.isFile && it.extension.lowercase() in AUDIO_TYPES }
            .forEach { mAudioList.add(it) }
    }
}
