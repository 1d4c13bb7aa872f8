/*
 * A rectangle of a scene in map pixels. Kind 1 starts event id when the scene opens, kind 2 when
 * the player steps in, kind 3 is an exit to scene id. A fired zone turns inactive.
 */
package unnamed;

public final class Zone {
    public int kind;
    public int id;
    public boolean active = true;
    public int x;
    public int y;
    public int w;
    public int h;

    public Zone(int kind, int id, int x, int y, int w, int h) {
        this.kind = kind;
        this.id = id;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    public boolean contains(int px, int py) {
        return px >= this.x && py >= this.y && px < this.x + this.w && py < this.y + this.h;
    }
}
