package com.cytavel.bundlelibrary.environment

/**
 * A module's H5 environment: the base url its pages are served from (per environment tag); a page
 * path is resolved against it.
 */
abstract class AbstractBaseH5Environment(val module: String, val envTag: String) {

    abstract fun getBaseUrl(): String

    fun getUrl(page: String): String = getBaseUrl() + page
}
