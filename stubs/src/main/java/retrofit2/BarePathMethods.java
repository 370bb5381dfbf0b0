/*
 * Stand-in for the Retrofit support layer of the maker's networking library (the fork that
 * retrofit2.support belongs to): the gateway services declare "@POST" with no path, and such a
 * method posts to the client's base url, the gateway url itself. Plain Retrofit 2.11.0 rejects a
 * missing path, so Fetch installs this on each Retrofit it builds: the service method of a bare
 * @POST (without an @Url parameter) is parsed with the empty relative url. Every other method is
 * left to Retrofit. It sits in package retrofit2 for RequestFactory and HttpServiceMethod, which
 * are package-private, and reaches Retrofit's private method cache, so it is tied to 2.11.0.
 */
package retrofit2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.http.POST;
import retrofit2.http.Url;

public final class BarePathMethods {
    private BarePathMethods() {
    }

    public static Retrofit install(Retrofit retrofit) {
        try {
            Field cache = Retrofit.class.getDeclaredField("serviceMethodCache");
            cache.setAccessible(true);
            cache.set(retrofit, new MethodCache(retrofit));
            return retrofit;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Retrofit without the expected method cache", e);
        }
    }

    static boolean hasBarePath(Method method) {
        POST post = method.getAnnotation(POST.class);
        if (post == null || !post.value().isEmpty()) {
            return false;
        }
        for (Annotation[] parameter : method.getParameterAnnotations()) {
            for (Annotation annotation : parameter) {
                if (annotation instanceof Url) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Retrofit's method cache, which parses a bare-path method itself when first asked for it. */
    private static final class MethodCache extends ConcurrentHashMap<Method, Object> {
        private final transient Retrofit retrofit;

        MethodCache(Retrofit retrofit) {
            this.retrofit = retrofit;
        }

        @Override
        public Object get(Object key) {
            Object found = super.get(key);
            if (found == null && key instanceof Method && hasBarePath((Method) key)) {
                return computeIfAbsent((Method) key, this::parse);
            }
            return found;
        }

        private ServiceMethod<?> parse(Method method) {
            RequestFactory.Builder builder = new RequestFactory.Builder(retrofit, method.getDeclaringClass(), method);
            builder.relativeUrl = "";
            return HttpServiceMethod.parseAnnotations(retrofit, method, builder.build());
        }
    }
}
