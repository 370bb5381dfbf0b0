/*
 * Stand-in for the maker's startup scheduler library (com.cytavel.startup): runs the added tasks
 * in dependency order (a task starts after every task it depends on has finished; dependencies
 * not added are ignored). Main-thread tasks run on the calling (main) thread in that order;
 * the others run on a worker pool. await() blocks until every task with needWait() is done.
 */
package com.cytavel.startup.task;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class TaskDispatcher {
    private static Application context;
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private final List<Task> tasks = new ArrayList<>();
    private final Map<Class<? extends Task>, CountDownLatch> done = new HashMap<>();
    private final List<Class<? extends Task>> finishOrder = new ArrayList<>();
    private CountDownLatch waitLatch;

    public static void init(Application application) {
        context = application;
    }

    public static Application getContext() {
        return context;
    }

    public static TaskDispatcher createInstance() {
        return new TaskDispatcher();
    }

    public TaskDispatcher addTask(Task task) {
        tasks.add(task);
        done.put(task.getClass(), new CountDownLatch(1));
        return this;
    }

    /** The classes of the finished tasks, in the order they finished. */
    public synchronized List<Class<? extends Task>> getFinishOrder() {
        return new ArrayList<>(finishOrder);
    }

    public void start() {
        List<Task> sorted = sort();
        int wait = 0;
        for (Task t : sorted) {
            if (t.needWait() && !t.runOnMainThread()) wait++;
        }
        waitLatch = new CountDownLatch(wait);
        for (Task t : sorted) {
            if (!t.runOnMainThread()) {
                POOL.execute(() -> execute(t));
            }
        }
        for (Task t : sorted) {
            if (t.runOnMainThread()) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    execute(t);
                } else {
                    new Handler(Looper.getMainLooper()).post(() -> execute(t));
                }
            }
        }
    }

    public void await() {
        try {
            if (waitLatch != null) waitLatch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void execute(Task task) {
        List<Class<? extends Task>> deps = task.dependsOn();
        if (deps != null) {
            for (Class<? extends Task> dep : deps) {
                CountDownLatch latch = done.get(dep);
                if (latch == null) continue;
                try {
                    latch.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        try {
            task.run();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            synchronized (this) {
                finishOrder.add(task.getClass());
            }
            done.get(task.getClass()).countDown();
            if (task.needWait() && !task.runOnMainThread()) waitLatch.countDown();
        }
    }

    /** Depth-first order: each task after the added tasks it depends on. */
    private List<Task> sort() {
        Map<Class<? extends Task>, Task> byClass = new HashMap<>();
        for (Task t : tasks) byClass.put(t.getClass(), t);
        List<Task> out = new ArrayList<>();
        List<Task> visiting = new ArrayList<>();
        for (Task t : tasks) visit(t, byClass, out, visiting);
        return out;
    }

    private void visit(Task t, Map<Class<? extends Task>, Task> byClass, List<Task> out, List<Task> visiting) {
        if (out.contains(t)) return;
        if (visiting.contains(t)) throw new IllegalStateException("startup task cycle at " + t.getClass().getName());
        visiting.add(t);
        List<Class<? extends Task>> deps = t.dependsOn();
        if (deps != null) {
            for (Class<? extends Task> d : deps) {
                Task dep = byClass.get(d);
                if (dep != null) visit(dep, byClass, out, visiting);
            }
        }
        visiting.remove(t);
        out.add(t);
    }
}
