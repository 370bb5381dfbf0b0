/*
 * Stand-in for the maker's bottom-tab library (com.cytavel.middleware.tablibrary): the tab bus
 * between the modules that register bottom tabs and the home activity that shows them.
 * Holds the tab of each tag, lists the registered tabs by index, and tells the listeners when
 * the home reports a tab change. Both spellings the files call: b() instance, b(tag) entry,
 * a(data) register.
 */
package com.cytavel.middleware.tablibrary.manager;

import com.cytavel.middleware.tablibrary.manager.data.RegisterData;
import com.cytavel.middleware.tablibrary.register.OnTabChangeListener;
import com.cytavel.middleware.tablibrary.register.TabRegister;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RegisterManager {
    private static final RegisterManager INSTANCE = new RegisterManager();

    private final Map<String, TabRegister> tabs = new LinkedHashMap<>();
    private final List<OnTabChangeListener> listeners = new CopyOnWriteArrayList<>();

    public static RegisterManager getInstance() { return INSTANCE; }
    public static RegisterManager b() { return INSTANCE; }

    public synchronized TabRegister getTabRegister(String tag) {
        TabRegister register = tabs.get(tag);
        if (register == null) {
            register = new TabRegister();
            tabs.put(tag, register);
        }
        return register;
    }

    public TabRegister b(String tag) { return getTabRegister(tag); }

    public void register(RegisterData data) {
        getTabRegister(data.getTag()).setRegisterData(data);
    }

    public void a(RegisterData data) { register(data); }

    /** The registered tabs (those with data), ordered by index. */
    public synchronized List<RegisterData> getRegisterDataList() {
        List<RegisterData> out = new ArrayList<>();
        for (TabRegister t : tabs.values()) {
            if (t.getRegisterData() != null) out.add(t.getRegisterData());
        }
        out.sort(Comparator.comparingInt(RegisterData::getIndex));
        return out;
    }

    /** Forgets every tab (a new home registers them again). */
    public synchronized void clear() {
        tabs.clear();
    }

    public void addTabChangeListener(OnTabChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeTabChangeListener(OnTabChangeListener listener) {
        listeners.remove(listener);
    }

    public void notifyTabChanged(int oldPosition, String oldTag, int position, String tag) {
        for (OnTabChangeListener l : listeners) l.onTabChanged(oldPosition, oldTag, position, tag);
    }
}
