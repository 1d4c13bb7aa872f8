/*
 * The view onto a scene's tile map. The tile sheet and the two tile layers (below and above the
 * units, one byte per tile, -1 for none) are GameData.mapTiles and GameData.mapCache; offsetX and
 * offsetY are the view's top-left in map pixels.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Camera {
    public int mapWidth;
    public int mapHeight;
    public int offsetX;
    public int offsetY;
    public Zone[] zones = new Zone[0];
    public int cols;
    public int tileSize;
    // Solid flags by tile number
    public boolean[] solid = new boolean[128];

    public Camera(int cols, int rows, int tileSize) {
        this.cols = cols;
        this.tileSize = tileSize;
        this.mapWidth = cols * tileSize;
        this.mapHeight = rows * tileSize;
    }

    /**
     * Centres the view on a map point, kept within the map.
     */
    public void follow(int x, int y) {
        this.offsetX = Math.max(0, Math.min(x - GameCanvas.screenWidth() / 2, this.mapWidth - GameCanvas.screenWidth()));
        this.offsetY = Math.max(0, Math.min(y - GameCanvas.screenHeight() / 2, this.mapHeight - GameCanvas.screenHeight()));
    }

    public void drawBelow(Graphics g) {
        drawLayer(g, GameData.mapCache[0]);
    }

    public void drawAbove(Graphics g) {
        drawLayer(g, GameData.mapCache[1]);
    }

    private void drawLayer(Graphics g, byte[] layer) {
        for (int r = this.offsetY / this.tileSize; r <= (this.offsetY + GameCanvas.screenHeight()) / this.tileSize; r++) {
            for (int c = this.offsetX / this.tileSize; c <= (this.offsetX + GameCanvas.screenWidth()) / this.tileSize && c < this.cols; c++) {
                if (r * this.cols + c < layer.length && layer[r * this.cols + c] >= 0) {
                    g.drawRegion(GameData.mapTiles, layer[r * this.cols + c] * this.tileSize, 0, this.tileSize, this.tileSize, 0,
                            c * this.tileSize - this.offsetX, r * this.tileSize - this.offsetY, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }

    /**
     * Whether the map point lies on a solid tile of the lower layer.
     */
    public boolean blocked(int x, int y) {
        byte tile = GameData.mapCache[0][y / this.tileSize * this.cols + x / this.tileSize];
        return tile >= 0 && this.solid[tile];
    }

    public void reset() {
        this.offsetX = 0;
        this.offsetY = 0;
        this.zones = new Zone[0];
    }
}
