/*
 * Plain data holder with five public String fields and one field of type c.
 */
package tv.danmaku.ijk.media.player;

public class e {

    public String a;

    public String b;

    public String c;

    public String d;

    public String e;

    public c f;
}
