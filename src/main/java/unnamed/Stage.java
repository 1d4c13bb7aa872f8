/*
 * Loads a scene script (/roleAndMap/scene<id>.ps) into a BattleScreen before its init, and runs
 * the scene's events. The script holds key=value lines: background (0 to 3), stage (the music,
 * 1 to 6), message, tiles (the tile sheet), tileSize, mapSize (columns, rows), solid (solid tile
 * numbers), trail (minimap segments, four numbers each), start (the player's foot point),
 * unit=kind,subKind,x,y,hp,power,path and zone=kind,id,x,y,w,h; the tile layers between below:
 * and belowEnd and between above: and aboveEnd (a digit per tile, '.' for none); and each event
 * between event<id>: and event<id>End, one command a line.
 */
package unnamed;

public final class Stage {
    /**
     * True while an event runs: the player's keys, the HUD and the menu keys wait.
     */
    public boolean eventLocked = false;

    private String script;
    // The scene's units in script order, the player first, for the say command
    private Unit[] cast;
    private String[] commands;
    private int next;
    private int waitTimer;

    public Stage(int sceneId, BattleScreen bs) {
        this.script = ResourceLoader.readText("/roleAndMap/scene" + sceneId + ".ps");
        GameData.sceneCache = this.script;
        int[] size = ResourceLoader.toInts(value("mapSize"));
        Camera camera = new Camera(size[0], size[1], Integer.parseInt(value("tileSize")));
        int[] solid = ResourceLoader.toInts(value("solid"));
        for (int i = 0; i < solid.length; i++) {
            camera.solid[solid[i]] = true;
        }
        GameData.mapCache = new byte[][] { layer("below:", "belowEnd"), layer("above:", "aboveEnd") };
        try {
            GameData.mapTiles = ResourceLoader.loadImage(value("tiles"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String[] zoneLines = ResourceLoader.getValues(this.script, "zone");
        camera.zones = new Zone[zoneLines == null ? 0 : zoneLines.length];
        for (int i = 0; i < camera.zones.length; i++) {
            int[] z = ResourceLoader.toInts(zoneLines[i]);
            camera.zones[i] = new Zone(z[0], z[1], z[2], z[3], z[4], z[5]);
        }

        Unit player = GameData.player;
        int[] start = ResourceLoader.toInts(value("start"));
        player.x = start[0];
        player.y = start[1];
        player.stage = this;
        String[] unitLines = ResourceLoader.getValues(this.script, "unit");
        this.cast = new Unit[1 + (unitLines == null ? 0 : unitLines.length)];
        this.cast[0] = player;
        for (int i = 1; i < this.cast.length; i++) {
            String line = unitLines[i - 1];
            int[] u = ResourceLoader.toInts(line.substring(0, line.lastIndexOf(',')));
            this.cast[i] = new Unit(u[0], u[1], u[2], u[3], u[4], u[5], line.substring(line.lastIndexOf(',') + 1));
        }
        GameData.battleUnits = new Unit[this.cast.length];
        System.arraycopy(this.cast, 0, GameData.battleUnits, 0, this.cast.length);

        bs.camera = camera;
        bs.background = Integer.parseInt(value("background"));
        bs.stageIndex = Integer.parseInt(value("stage"));
        bs.message = value("message");
        bs.trailPoints = ResourceLoader.toInts(value("trail"));
    }

    private String value(String key) {
        String value = ResourceLoader.getValue(this.script, key);
        return value == null ? "" : value;
    }

    private byte[] layer(String start, String end) {
        String[] rows = ResourceLoader.getList(this.script, start, end);
        byte[] tiles = new byte[rows.length * rows[0].length()];
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length(); c++) {
                char t = rows[r].charAt(c);
                tiles[r * rows[0].length() + c] = (byte)(t == '.' ? -1 : t - '0');
            }
        }
        return tiles;
    }

    /**
     * Starts event id; an id the script lacks gives an event that ends at once.
     */
    public void startEvent(int id) {
        this.commands = ResourceLoader.getList(this.script, "event" + id + ":", "event" + id + "End");
        this.next = 0;
        this.waitTimer = 0;
        this.eventLocked = true;
    }

    /**
     * Runs the current event one step: commands run until one waits (say until the talk line
     * ends, wait for its ticks, play until the animation ends). Without an event it checks the
     * zones the player stands in.
     */
    public void update(BattleScreen bs) {
        if (!this.eventLocked) {
            for (int i = 0; i < bs.camera.zones.length; i++) {
                Zone z = bs.camera.zones[i];
                if (z.active && z.kind > 1 && z.contains(bs.player.x, bs.player.y)) {
                    z.active = false;
                    if (z.kind == 2) {
                        startEvent(z.id);
                    } else {
                        BattleScreen.switchScene(z.id);
                    }
                    return;
                }
            }
            return;
        }
        if (Overlay.letterbox && Overlay.barHeight < 30) {
            Overlay.barHeight += 5;
        }
        if (this.waitTimer > 0) {
            this.waitTimer--;
            return;
        }
        if (bs.hud.active || Overlay.playing) {
            return;
        }
        while (this.next < this.commands.length) {
            if (run(this.commands[this.next++], bs)) {
                return;
            }
        }
        this.eventLocked = false;
        GameCanvas.getInstance().inputLocked = false;
        Overlay.clear();
    }

    /**
     * Runs one command and says whether the event waits after it. Unknown commands are skipped.
     */
    private boolean run(String line, BattleScreen bs) {
        String[] words = ResourceLoader.split(line, ' ');
        String rest = line.indexOf(' ') < 0 ? "" : line.substring(line.indexOf(' ') + 1).trim();
        if (words[0].equals("say")) {
            Overlay.speaker = this.cast[Integer.parseInt(words[1])];
            bs.hud.show(rest.substring(words[1].length()).trim());
            return true;
        }
        if (words[0].equals("wait")) {
            this.waitTimer = Integer.parseInt(words[1]);
            return true;
        }
        if (words[0].equals("focus")) {
            Overlay.followUnit = false;
            Overlay.focusing = true;
            Overlay.focusX = Integer.parseInt(words[1]);
            Overlay.focusY = Integer.parseInt(words[2]);
        } else if (words[0].equals("follow")) {
            for (int i = 0; i < bs.units.length; i++) {
                if (bs.units[i].isMain) {
                    Overlay.followIndex = i;
                    Overlay.followUnit = true;
                }
            }
        } else if (words[0].equals("free")) {
            Overlay.followUnit = false;
            Overlay.focusing = false;
        } else if (words[0].equals("letterbox")) {
            Overlay.letterbox = words[1].equals("on");
            Overlay.barHeight = 0;
        } else if (words[0].equals("message")) {
            bs.addMessage(rest);
        } else if (words[0].equals("popup")) {
            GameData.popupText = rest;
            GameData.popupTimer = 30;
        } else if (words[0].equals("flash")) {
            GameData.flashing = true;
            GameData.flashCount = 0;
        } else if (words[0].equals("play")) {
            Overlay.play(Integer.parseInt(words[1]), new Animation(words[2], words[2].substring(0, words[2].lastIndexOf('/') + 1)),
                    Integer.parseInt(words[3]), Integer.parseInt(words[4]));
            return true;
        } else if (words[0].equals("goto")) {
            BattleScreen.switchScene(Integer.parseInt(words[1]));
            this.next = this.commands.length;
        }
        return false;
    }

    public void release() {
        this.commands = null;
        this.cast = null;
        this.script = null;
    }
}
