/*
 * Stand-in for the maker's sparrow bridge annotations (com.cytavel.sparrow_annotation): names the
 * service a class offers to H5 and flutter pages.
 */
package com.cytavel.sparrow_annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SparrowService {
    String value();
}
