/* Stand-in for the old architecture-components Lifecycle (android.arch.lifecycle), which the served
   Album 2.1.3's screens watch (its presenters are old LifecycleOwners). Here it is the activity's androidx
   LifecycleRegistry itself, which also takes the old observers and tells them each event under its old name. */
package android.arch.lifecycle;

import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleRegistry;

public class Lifecycle extends LifecycleRegistry {

    public enum Event { ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY, ON_ANY }

    public Lifecycle(LifecycleOwner owner) {
        super((androidx.lifecycle.LifecycleOwner) owner);
    }

    public void addObserver(LifecycleObserver observer) {
        GenericLifecycleObserver old = (GenericLifecycleObserver) observer;
        addObserver((LifecycleEventObserver) (source, event) ->
                old.onStateChanged((LifecycleOwner) source, Event.valueOf(event.name())));
    }
}
