/* Stand-in for the old architecture-components GenericLifecycleObserver, with which the served Album
   2.1.3's views follow their screen (see Lifecycle here). */
package android.arch.lifecycle;

public interface GenericLifecycleObserver extends LifecycleObserver {

    void onStateChanged(LifecycleOwner source, Lifecycle.Event event);
}
