package com.cytavel.magiccube.v2.configs

import com.cytavel.magiccube.v2.reports.session.SessionResult

/** A card configuration; the session config carries the session it belongs to. */
class MagicConfig(private val session: SessionResult? = null) {
    fun b(): SessionResult? = session
}
