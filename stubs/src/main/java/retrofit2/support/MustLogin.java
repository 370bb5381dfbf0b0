/*
 * Stand-in for retrofit2.support.MustLogin of the maker's networking library: marks a gateway
 * service method whose action needs a logged-in user. It only documents the method here; the
 * backend answers such an action sent without a valid token with HiResponse.CODE_TOKEN_INVALID.
 */
package retrofit2.support;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MustLogin {
}
