package com.cytavel.bundlelibrary.phWeb.hybrid.event

/**
 * An event a web page posts to the app's EventBus, by name.
 */
class CommonPostEvent(val eventName: String?)
