/* Stand-in for Luban (top.zibin.luban): not served by the registry. Own code, only the members the app calls; it really scales images down and writes them as JPEG. */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
