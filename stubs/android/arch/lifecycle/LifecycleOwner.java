/* Stand-in for the old architecture-components LifecycleOwner (see Lifecycle here). */
package android.arch.lifecycle;

public interface LifecycleOwner {

    Lifecycle getLifecycle();
}
