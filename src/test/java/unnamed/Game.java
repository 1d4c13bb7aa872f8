package unnamed;

import org.microemu.app.Headless;

/**
 * Starts the real MIDlet once in this JVM, headless, and drives the loop tick by tick.
 */
final class Game {
    static GameCanvas canvas;

    static void start() throws Exception {
        if (canvas == null) {
            Headless.main(new String[] { "--device", "device240x320/device.xml", "--rms", "memory", "--appclassloader", "system", "main.Main" });
            while (GameCanvas.getInstance().thread == null) {
                Thread.sleep(10);
            }
            canvas = GameCanvas.getInstance();
            canvas.running = false;
            canvas.thread.join();
        }
        canvas.running = true;
        canvas.inputLocked = false;
        GameCanvas.resetInput();
    }

    /**
     * A key pressed and released between two ticks, as xdotool sends it, then one tick.
     */
    static void key(int keyCode) {
        canvas.press(keyCode);
        canvas.release(keyCode);
        tick(1);
    }

    static void tick(int n) {
        for (int i = 0; i < n; i++) {
            canvas.tick();
        }
    }

    /**
     * The title menu with its intro done, entered afresh.
     */
    static MainMenu title() {
        MainMenu.stage = 2;
        SceneManager.instance.changeState((byte)0, true);
        tick(30);
        return (MainMenu)SceneManager.instance.current;
    }

    /**
     * A private field of a screen, read as the screen keeps it.
     */
    static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static void clearSaves() throws Exception {
        String[] names = javax.microedition.rms.RecordStore.listRecordStores();
        for (int i = 0; names != null && i < names.length; i++) {
            javax.microedition.rms.RecordStore.deleteRecordStore(names[i]);
        }
        GameData.getInstance().refresh();
    }

    /**
     * A new game's field scene as SceneManager builds it, ticked until it is live: the fade, the
     * opening message and the opening event are over.
     */
    static BattleScreen scene(int sceneId) {
        GameData.reset();
        GameData.sceneId = sceneId;
        SceneManager.instance.changeState((byte)3, true);
        tick(1);
        BattleScreen bs = (BattleScreen)SceneManager.instance.current;
        for (int i = 0; i < 1000 && (bs.messageTimer >= 0 || bs.stage.eventLocked); i++) {
            tick(1);
        }
        return bs;
    }

    /**
     * The first unit of a kind and subKind in the scene.
     */
    static Unit unit(BattleScreen bs, int kind, int subKind) {
        for (int i = 0; i < bs.units.length; i++) {
            if (bs.units[i].kind == kind && bs.units[i].subKind == subKind) {
                return bs.units[i];
            }
        }
        return null;
    }

    /**
     * Moves every monster but the one given far off, so a test sees one fight.
     */
    static void alone(BattleScreen bs, Unit keep) {
        for (int i = 0; i < bs.units.length; i++) {
            if (bs.units[i].kind == 2 && bs.units[i] != keep) {
                bs.units[i].active = false;
                bs.units[i].x = 20;
                bs.units[i].y = 20;
            }
        }
    }
}
