/*
 * Stand-in for the maker's executor library (app.cytavel.executor): the shared background pool.
 */
package app.cytavel.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DispatcherExecutor {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);

    private DispatcherExecutor() {
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
