/*
 * Stand-in for the maker's networking library (com.cytavel.networking.http.core): names the
 * gateway action a request model is sent as. The converter of Fetch writes it into the request
 * body's "action" field.
 */
package com.cytavel.networking.http.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ActionValue {
    String value();
}
