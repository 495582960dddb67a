/*
 * Broadcasts string events, each with an optional product id, to every active collector of events.
 */
package com.evnotec.util

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * EventBus using SharedFlow to emit events to collectors.
 */
class EventBus {

    /**
     * Without replay or buffer, emits with no collectors are dropped.
     */
    private val _events = MutableSharedFlow<Pair<String, String?>>()
    val events = _events.asSharedFlow()

    suspend fun invokeEvent(event: String, productId: String? = null) {
        _events.emit(Pair(event, productId))
    }

    companion object {

        const val EVENT_PURCHASES_UPDATED = "EVENT_PURCHASES_UPDATED"
    }
}
