/*
 * f extends b with active set to false. It keeps block as a continuation whose receiver and
 * completion are this, and K_ resumes it. Opening a subscription through ad_ gets it from the
 * underlying channel, then calls m() before returning it.
 */
package kotlinx.coroutines.channels

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted

import kotlinx.coroutines.intrinsics.a

internal class f<E>(
    parentContext: CoroutineContext,
    channel: BroadcastChannel<E>,
    block: suspend ProducerScope<E>.() -> Unit
) : b<E>(parentContext, channel, false) {
    /**
     * This c is separate from b's private channel field; the channel is reached through z().
     */
    private val c: Continuation<Unit> = block.createCoroutineUnintercepted(this, this)

    override fun K_() {
        c.a(this)
    }

    override fun ad_(): ReceiveChannel<E> {
        // The subscription is obtained before m() runs, so it already exists when m() is called.
        val channel = z().ad_()
        m()
        return channel
    }
}
