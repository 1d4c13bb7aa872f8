/*
 * One item the player carries: count is how many are left (the HUD draws it as a number), hp and
 * mp what one use restores.
 */
package unnamed;

public final class Skill {
    public int count;
    public int hp;
    public int mp;

    public Skill(int count, int hp, int mp) {
        this.count = count;
        this.hp = hp;
        this.mp = mp;
    }
}
