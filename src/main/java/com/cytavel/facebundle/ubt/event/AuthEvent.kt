package com.cytavel.facebundle.ubt.event

/** A face verification analytics event. */
class AuthEvent(val eventId: String, val category: String = "risk")
