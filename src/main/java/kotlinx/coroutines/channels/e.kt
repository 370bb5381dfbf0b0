/*
 * e runs block as a coroutine with an ActorScope receiver on top of kotlinx.coroutines.channels.a,
 * passing false for active. block is turned into a continuation with this as both receiver and
 * completion, and K_ resumes it. Sending and select registration are intercepted so that m() runs
 * around the parent's behaviour.
 */
package kotlinx.coroutines.channels

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted

import kotlinx.coroutines.intrinsics.a
import kotlinx.coroutines.selects.SelectClause2
import kotlinx.coroutines.selects.SelectInstance

internal class e<E>(
    parentContext: CoroutineContext,
    channel: Channel<E>,
    block: suspend ActorScope<E>.() -> Unit
) : kotlinx.coroutines.channels.a<E>(parentContext, channel, false), SelectClause2<E, SendChannel<E>> {
    /**
     * Because this is also the completion, the end of block completes this coroutine.
     */
    private var h: Continuation<Unit> = block.createCoroutineUnintercepted(this, this)

    override fun K_() {
        h.a(this)
    }

    override fun a_(element: E): Boolean {
        // Every send and select path calls m() before delegating to the parent; close calls it after.
        m()
        return super.a_(element)
    }

    override suspend fun a(element: E) {
        m()
        super.a(element)
    }

    /**
     * The parent's close result is captured before m() runs and is returned unchanged.
     */
    override fun b_(cause: Throwable?): Boolean {
        val closed = super.b_(cause)
        m()
        return closed
    }

    /**
     * Returning this makes e its own select clause, so select-based sends go through the override
     * below.
     */
    override fun y(): SelectClause2<E, SendChannel<E>> {
        return this
    }

    override fun <R> a(select: SelectInstance<R>, param: E, block: suspend (SendChannel<E>) -> R) {
        m()
        // super.y() gives the parent's clause; calling y() here would return this and re-enter
        // this method.
        super.y().a(select, param, block)
    }
}
