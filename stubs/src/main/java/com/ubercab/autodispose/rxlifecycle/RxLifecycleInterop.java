/*
 * Stand-in for AutoDispose's RxLifecycle interop (autodispose-rxlifecycle, not served): a scope
 * that ends where an RxLifecycle provider's binding ends (the end of the current lifecycle stage,
 * or the given event).
 */
package com.ubercab.autodispose.rxlifecycle;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.uber.autodispose.ScopeProvider;

import io.reactivex.Completable;

public final class RxLifecycleInterop {
    private RxLifecycleInterop() {
    }

    public static <E> ScopeProvider from(final LifecycleProvider<E> provider) {
        return () -> Completable.never().compose(provider.bindToLifecycle());
    }

    public static <E> ScopeProvider from(final LifecycleProvider<E> provider, final E event) {
        return () -> Completable.never().compose(provider.bindUntilEvent(event));
    }
}
