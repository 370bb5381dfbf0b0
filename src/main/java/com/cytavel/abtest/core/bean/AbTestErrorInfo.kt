package com.cytavel.abtest.core.bean

/**
 * Why a result is not the server's: "13" the request timed out, "14" the client was not ready,
 * "15" the server answered no experiment, or the server's own error code.
 */
class AbTestErrorInfo(val code: String?, val message: String? = null)
