package tv.danmaku.ijk.media.player;

/**
 * Stand-in for ijkplayer's library loader: loads a native library by its short name.
 */
public interface IjkLibLoader {
    void loadLibrary(String libName);
}
