/*
 * One item the player carries: name is how many are left (the HUD draws it as a number), hp and
 * mp what one use restores.
 */
package unnamed;

public final class Skill {
    public int name;
    public int hp;
    public int mp;

    public Skill(int name, int hp, int mp) {
        this.name = name;
        this.hp = hp;
        this.mp = mp;
    }
}
