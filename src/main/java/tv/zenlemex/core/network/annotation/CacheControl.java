/*
 * Runtime annotation on a service class that sets how long cached data stays valid and which
 * CacheState applies. CacheManager converts duration to seconds using timeUnit.
 */
package tv.zenlemex.core.network.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

import tv.zenlemex.core.network.cache.CacheState;

/**
 * Cache settings read from a service class by CacheManager.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CacheControl {

    /**
     * With the default, entries in practice never expire by age.
     */
    long duration() default Long.MAX_VALUE;

    TimeUnit timeUnit() default TimeUnit.SECONDS;

    CacheState state();

}
