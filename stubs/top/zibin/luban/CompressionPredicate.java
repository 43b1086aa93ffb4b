/* Stand-in for Luban (top.zibin.luban): not served by the registry. Own code, only the members the app calls; it really scales images down and writes them as JPEG. */
package top.zibin.luban;

public interface CompressionPredicate {
    /** True when the file at path should be compressed. */
    boolean apply(String path);
}
