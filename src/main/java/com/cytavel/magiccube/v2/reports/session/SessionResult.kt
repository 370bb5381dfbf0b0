package com.cytavel.magiccube.v2.reports.session

/** One report session. */
data class SessionResult(val sessionId: String) {
    /** True when the other result belongs to the same session. */
    fun a(other: SessionResult): Boolean = sessionId == other.sessionId
}
