/* Stand-in for the old support-library AppCompatActivity: the served Album 2.1.3 (not jetified here, as a
   phone build's jetifier would) builds its screens on it. It is androidx's under the old name; its
   lifecycle is also the old kind (android.arch.lifecycle here), as the Album's presenters expect. */
package android.support.v7.app;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;

public class AppCompatActivity extends androidx.appcompat.app.AppCompatActivity implements LifecycleOwner {

    // Made on the first call, which androidx's activity makes from its own constructor.
    private Lifecycle lifecycle;

    @Override
    public Lifecycle getLifecycle() {
        if (lifecycle == null) lifecycle = new Lifecycle(this);
        return lifecycle;
    }
}
