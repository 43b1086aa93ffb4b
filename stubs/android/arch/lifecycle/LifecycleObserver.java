/* Stand-in for the old architecture-components LifecycleObserver (see Lifecycle here). */
package android.arch.lifecycle;

public interface LifecycleObserver {
}
