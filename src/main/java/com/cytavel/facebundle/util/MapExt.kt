package com.cytavel.facebundle.util

import org.json.JSONObject

/** The map as JSON object text; null values are left out. */
fun mapToString(map: Map<String, String?>): String = JSONObject(map.filterValues { it != null }).toString()
