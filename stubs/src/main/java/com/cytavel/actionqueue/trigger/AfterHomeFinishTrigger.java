/*
 * Stand-in for the maker's action queue (com.cytavel.actionqueue): trigger() runs, once per
 * process, every IActionUpdateConfiguration registered with the router's ServiceLoader, by
 * IActionPriority (lower first), with the application context.
 */
package com.cytavel.actionqueue.trigger;

import com.cytavel.actionqueue.IActionPriority;
import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.cytavel.atlas.application.App;
import com.sankuai.waimai.router.service.ServiceLoader;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AfterHomeFinishTrigger {
    private static final AtomicBoolean TRIGGERED = new AtomicBoolean();

    public void trigger() {
        if (!TRIGGERED.compareAndSet(false, true)) {
            return;
        }
        List<IActionUpdateConfiguration> actions = new ArrayList<>(ServiceLoader.load(IActionUpdateConfiguration.class).getAll());
        actions.sort(Comparator.comparingInt(action ->
                action instanceof IActionPriority ? ((IActionPriority) action).priority() : Integer.MAX_VALUE));
        for (IActionUpdateConfiguration action : actions) {
            action.asyncUpdateConfiguration(App.getAppContext());
        }
    }
}
