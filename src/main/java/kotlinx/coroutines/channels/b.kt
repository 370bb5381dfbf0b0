/*
 * b is a coroutine that also acts as a BroadcastChannel and ProducerScope by forwarding most
 * channel calls to the channel it was given. Completion and cancellation are routed into that
 * channel. Normal completion calls c.b_() with no argument. A failure calls c.b_(cause) and
 * reaches kotlinx.coroutines.a only when that returns false and the failure was not handled. Both
 * cancel overloads go through c(cause).
 */
package kotlinx.coroutines.channels

import java.util.concurrent.CancellationException

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.JobCancellationException
import kotlinx.coroutines.selects.SelectClause2

internal open class b<E>(
    parentContext: CoroutineContext,
    channel: BroadcastChannel<E>,
    active: Boolean
) : AbstractCoroutine<Unit>(parentContext, active), BroadcastChannel<E>, ProducerScope<E> {
    /**
     * This is the target of all delegation, fixed at construction; subclasses reach it through
     * z().
     */
    private val c: BroadcastChannel<E> = channel

    protected fun z(): BroadcastChannel<E> {
        return c
    }

    override fun b(): Boolean {
        return super.b()
    }

    @Deprecated(level = DeprecationLevel.HIDDEN, message = "Since 1.2.0, binary compatibility with versions <= 1.1.x")
    final override fun b(cause: Throwable?): Boolean {
        // A null cause is replaced by a JobCancellationException built from a() and this job; this
        // overload always returns true.
        c(cause ?: JobCancellationException(a(), null, this))
        return true
    }

    final override fun a(cause: CancellationException?) {
        c(cause ?: JobCancellationException(a(), null, this))
    }

    override fun a(cause: Throwable, handled: Boolean) {
        // Example: if c.b_(cause) returns false and handled is false, the cause is passed on
        // below.
        if (c.b_(cause) || handled) {
            return
        }
        kotlinx.coroutines.a(context, cause)
    }

    override fun a(value: Unit) {
        c.b_()
    }

    /**
     * Passes cause.a() to the channel, then calls e(cause) on this coroutine.
     */
    override fun c(cause: Throwable) {
        c.a(cause.a())
        e(cause)
    }

    override fun a(handler: (Throwable?) -> Unit) {
        c.a(handler)
    }

    override fun y(): SelectClause2<E, SendChannel<E>> {
        return c.y()
    }

    override fun ad_(): ReceiveChannel<E> {
        return c.ad_()
    }

    /**
     * Returns this, not c, so calls made through it go through this object's overrides.
     */
    override fun i(): SendChannel<E> {
        return this
    }

    override fun W_(): Boolean {
        return c.W_()
    }

    override fun w(): Boolean {
        return c.w()
    }

    /**
     * The element is forwarded unchanged, as in the suspending a below.
     */
    override fun a_(element: E): Boolean {
        return c.a_(element)
    }

    override suspend fun a(element: E) {
        c.a(element)
    }

    override fun b_(cause: Throwable?): Boolean {
        return c.b_(cause)
    }
}
