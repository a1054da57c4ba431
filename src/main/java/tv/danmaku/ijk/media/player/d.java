/*
 * IjkLibLoader that loads each requested library with System.loadLibrary.
 */
package tv.danmaku.ijk.media.player;

final class d implements IjkLibLoader {
    @Override
    public void loadLibrary(String libName) {
        System.loadLibrary(libName);
    }
}
