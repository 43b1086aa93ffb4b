package tv.zenlemex.core.network;

/**
 * Makes the implementation of a Retrofit service interface.
 */
public interface ServiceProvider {

    <T> T create(Class<T> service);
}
