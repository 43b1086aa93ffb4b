/* Stand-in for SVGAPlayer-Android 2.x (com.opensource.svgaplayer): not served by the registry. Own code, only the members the app calls. The parser reads the movie header (size, fps, frame count) from the file; the vector shapes are not drawn. */
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
