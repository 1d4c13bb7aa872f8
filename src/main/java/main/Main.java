/*
 * The MIDlet the phone starts. startApp makes the GameCanvas once, shows it and starts the loop
 * with the title menu; pauseApp stops the music and destroyApp stops the loop.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.SceneManager;

public class Main extends MIDlet {
    private static Main instance;

    public Main() {
        instance = this;
    }

    public static Main getInstance() {
        return instance;
    }

    protected void startApp() {
        if (SceneManager.instance == null) {
            SceneManager.instance = new SceneManager();
            SceneManager.instance.changeState((byte)0, false);
            Display.getDisplay(this).setCurrent(GameCanvas.getInstance().canvas);
            GameCanvas.getInstance().start();
        }
    }

    protected void pauseApp() {
        GameCanvas.getInstance().stopMusic();
    }

    protected void destroyApp(boolean unconditional) {
        GameCanvas.getInstance().running = false;
    }
}
