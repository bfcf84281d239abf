/*
 * Holds an error response body read by Jackson, skipping unknown JSON fields instead of failing.
 */
package com.brivolor.android.modao.util

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class ApiError (
    var message: String? = null,
    var exception:String? = null,
    var errors: Map<String, List<String>>? = null)
