/* Stand-in for the old support-library Fragment (android.support.v4.app.Fragment): the served Album
   2.1.3 still names it in its Album.image/video/album/camera(Fragment) overloads, and javac must see
   the class to choose among those overloads. Nothing in the app makes one; it only has to exist. */
package android.support.v4.app;

public class Fragment {
}
