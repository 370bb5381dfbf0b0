/*
 * Stand-in for the maker's bottom-tab library (com.cytavel.middleware.tablibrary): the tab bus
 * between the modules that register bottom tabs and the home activity that shows them.
 * The entry of one tag: its registered data and its callback.
 */
package com.cytavel.middleware.tablibrary.register;

import com.cytavel.middleware.tablibrary.manager.data.RegisterData;

public class TabRegister {
    private RegisterData registerData;
    private ITabRegisterCallback callback;

    public void setRegisterData(RegisterData data) { this.registerData = data; }
    public RegisterData getRegisterData() { return registerData; }
    public RegisterData a() { return getRegisterData(); }

    public void setCallback(ITabRegisterCallback callback) { this.callback = callback; }
    public void a(ITabRegisterCallback callback) { setCallback(callback); }
    public ITabRegisterCallback getCallback() { return callback; }
}
