/*
 * Stand-in for the maker's networking library (com.cytavel.networking.http.core): the base of the
 * request models. Its fields travel in the JSON body next to the model's own: "action" (from the
 * class's @ActionValue unless set) and "token" (the session token; Fetch fills it when left empty).
 */
package com.cytavel.networking.http.core;

public class BaseApiModel {
    private String action;
    private String token;

    public BaseApiModel() {
        action = Fetch.actionOf(getClass());
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
