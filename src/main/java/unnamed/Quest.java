/*
 * A quest: state 0 open, 1 done, 2 reward applied; the reward is paid in crystals.
 */
package unnamed;

public final class Quest {
    public int state = 0;
    public int reward;

    public Quest(int reward) {
        this.reward = reward;
    }
}
