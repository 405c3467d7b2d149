/*
 * Search request body: page p from 1 and keyword kw, which is empty by default.
 */
package com.tool.audio.home.api.bean

class SearchContentRequest {
    var p: Int = 1
    /** keyword */
    var kw: String = ""
}
