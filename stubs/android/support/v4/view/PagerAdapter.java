/* Stand-in for the old support-library PagerAdapter, which the served Album 2.1.3's preview pages use:
   androidx's under the old name. */
package android.support.v4.view;

public abstract class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {
}
