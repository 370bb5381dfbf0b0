/*
 * Stand-in for the maker's card page engine (com.cytavel.library.lego): one module of a card
 * page, the key its card is registered under (ServiceLoader, ICard) and the module's data.
 */
package com.cytavel.library.lego.api.model;

public class ModuleEntity {
    private String moduleCode;
    private Object data;

    public ModuleEntity() {
    }

    public ModuleEntity(String moduleCode) {
        this.moduleCode = moduleCode;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(String moduleCode) {
        this.moduleCode = moduleCode;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
