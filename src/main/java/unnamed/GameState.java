/*
 * One screen of the game as the loop runs it: init when it becomes current, then update for input,
 * updateLogic for simulation and paint for drawing once per tick, and release when it is left.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface GameState {
    void init();

    void update();

    void updateLogic();

    void paint(Graphics g);

    void release();
}
