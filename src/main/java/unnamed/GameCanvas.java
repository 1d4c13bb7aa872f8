/*
 * Owns the screen, the keys, the music and the game loop. It is not a Canvas itself: it holds a
 * full-screen Canvas whose paint draws the current GameState and whose key events set one bit per
 * key (digit n is 1 << n, '*' 0x400, '#' 0x800, then UP, DOWN, LEFT, RIGHT, FIRE and the left and
 * right soft keys from 0x1000 up to 0x40000). The loop ticks about 15 times a second.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import main.Main;

public final class GameCanvas implements Runnable {
    private static GameCanvas instance;

    public final Canvas canvas;

    /**
     * While true every key event is dropped, so stage events run without the player's input.
     */
    public boolean inputLocked = false;

    /**
     * Ticks since the loop started.
     */
    public int frameCount = 0;

    public boolean running = false;

    public Thread thread;

    // Keys that went down since the last tick, keys that went down before this tick, keys held
    private int newKeys;
    private int pressedKeys;
    private int heldKeys;

    private Player music;

    private GameCanvas() {
        this.canvas = new Canvas() {
            protected void paint(Graphics g) {
                if (SceneManager.instance.current != null) {
                    SceneManager.instance.current.paint(g);
                }
            }

            protected void keyPressed(int keyCode) {
                press(keyCode);
            }

            protected void keyReleased(int keyCode) {
                release(keyCode);
            }
        };
        this.canvas.setFullScreenMode(true);
    }

    public static GameCanvas getInstance() {
        if (instance == null) {
            instance = new GameCanvas();
        }
        return instance;
    }

    public static int screenWidth() {
        return getInstance().canvas.getWidth();
    }

    public static int screenHeight() {
        return getInstance().canvas.getHeight();
    }

    /**
     * The key bit for a key code as MicroEmulator sends it, or 0 for a key the game does not use.
     */
    public static int keyBit(int keyCode) {
        if (keyCode >= '0' && keyCode <= '9') {
            return 1 << (keyCode - '0');
        }
        if (keyCode == '*') {
            return 0x400;
        }
        if (keyCode == '#') {
            return 0x800;
        }
        if (keyCode <= -1 && keyCode >= -7) {
            return 0x1000 << (-1 - keyCode);
        }
        return 0;
    }

    /**
     * A key press as the canvas receives it; the raw code also goes to GameData.dialogResult for an
     * open Dialog.
     */
    public synchronized void press(int keyCode) {
        if (this.inputLocked) {
            return;
        }
        GameData.dialogResult = keyCode;
        this.newKeys |= keyBit(keyCode);
        this.heldKeys |= keyBit(keyCode);
    }

    public synchronized void release(int keyCode) {
        this.heldKeys &= ~keyBit(keyCode);
    }

    /**
     * True when a key of the mask went down since the last tick, so one press acts once.
     */
    public boolean isKeyPressed(int mask) {
        return (this.pressedKeys & mask) != 0;
    }

    /**
     * True while a key of the mask is held; a press released before the tick counts for that tick.
     */
    public boolean isKeyDown(int mask) {
        return ((this.heldKeys | this.pressedKeys) & mask) != 0;
    }

    public static void resetInput() {
        synchronized (getInstance()) {
            instance.newKeys = 0;
            instance.pressedKeys = 0;
            instance.heldKeys = 0;
        }
    }

    public static void clearScreen(Graphics g, int color) {
        g.setColor(color);
        g.fillRect(0, 0, screenWidth(), screenHeight());
    }

    public void start() {
        this.running = true;
        this.thread = new Thread(this);
        this.thread.start();
    }

    public void run() {
        while (this.running) {
            long start = System.currentTimeMillis();
            tick();
            long wait = 66 - (System.currentTimeMillis() - start);
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * One loop step: the pending state change, update, updateLogic, a finished repaint while the game runs, then the
     * pressed bits are cleared and the frame counted.
     */
    public void tick() {
        synchronized (this) {
            this.pressedKeys = this.newKeys;
            this.newKeys = 0;
        }
        SceneManager.instance.apply();
        SceneManager.instance.current.update();
        SceneManager.instance.current.updateLogic();
        // After exitGame the canvas would never serve the repaint
        if (this.running) {
            this.canvas.repaint();
            this.canvas.serviceRepaints();
        }
        this.pressedKeys = 0;
        this.frameCount++;
    }

    /**
     * Plays a MIDI resource, stopping the old track first. A phone without sound may refuse: the
     * error is printed and the game goes on silent.
     */
    public void playMusic(String path, int loopCount) {
        stopMusic();
        try {
            this.music = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/midi");
            this.music.realize();
            this.music.setLoopCount(loopCount);
            this.music.start();
        } catch (Exception e) {
            System.out.println("No music: " + e);
            this.music = null;
        }
    }

    public void stopMusic() {
        if (this.music != null) {
            this.music.close();
            this.music = null;
        }
    }

    public void exitGame() {
        this.running = false;
        stopMusic();
        Main.getInstance().notifyDestroyed();
    }
}
