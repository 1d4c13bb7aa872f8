/*
 * Switches between the game's states. A change asked for during a tick happens at the start of the
 * next one, since the caller is still inside the old state's update. State 3 is the field scene
 * for GameData.sceneId; every other id is the title menu, which is also the first state.
 */
package unnamed;

public final class SceneManager {
    public static SceneManager instance;

    public GameState current;

    private int pendingId = -1;
    private boolean pendingRelease;

    public void changeState(byte id, boolean release) {
        this.pendingId = id;
        this.pendingRelease = release;
    }

    /**
     * Carries out the pending change: releases the old state when asked, builds the new one and
     * inits it. A saved game is loaded before its scene is built.
     */
    public void apply() {
        if (this.pendingId < 0) {
            return;
        }
        int id = this.pendingId;
        this.pendingId = -1;
        // The canvas may paint at any time, so it sees no state while one is released or built
        GameState old = this.current;
        this.current = null;
        if (this.pendingRelease && old != null) {
            old.release();
        }
        GameState next;
        if (id == 3) {
            if (GameData.isLoadGame) {
                GameData.isLoadGame = false;
                GameData.getInstance().load(GameData.loadSlot);
            }
            BattleScreen bs = new BattleScreen();
            new Stage(GameData.sceneId, bs);
            next = bs;
        } else {
            next = new MainMenu();
        }
        next.init();
        this.current = next;
    }
}
