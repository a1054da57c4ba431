package tv.danmaku.ijk.media.player;

/**
 * Stand-in for an ijkplayer class known only by its shrunk name, the type of e.f; nothing of it
 * is called.
 */
public class c {
}
