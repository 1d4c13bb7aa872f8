/*
 * The game's shared state: the player and the running scene's units, the images the scene loads,
 * the effect lists, the flags the screens pass between them, and the two save slots in the
 * record store. A slot is the record store "save0" or "save1" with one record: year, month, day,
 * hour, minute and second, then the scene id and the player (see save).
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameData {
    private static GameData instance;

    // The title track
    public static String bgMusic = "/music/sea.mid";
    public static String bgmPath = "/music/sea.mid";

    // Panel art of the title menu and of the field scene; each screen loads its own
    public static Image frameImage;
    public static Image shadeImage;
    public static Image frameImg;
    public static Image blockImg;

    // Images the field scene loads
    public static Image numLostHp;
    public static Image numBlastHit;
    public static Image myselfLostHp;
    public static Image shangbi;
    public static Image myselfHp;
    public static Image myselfSp;
    public static Image wuxiao;
    public static Image levelUp;
    public static Image itemImg;
    public static Image arrowImg;
    public static Image numFont;
    public static Image ui10Img;
    public static Image propsImg;
    public static Image skillIconSheet;

    // Caches of the running scene: its particles, tile sheet, tile layers and script
    public static Particles particleSystem;
    public static Image mapTiles;
    public static byte[][] mapCache;
    public static String sceneCache;

    public static Unit player;
    public static Unit[] battleUnits;
    public static BattleScreen screen;
    public static int sceneId = 1;

    public static Vector effects = new Vector();
    public static Vector popups = new Vector();
    public static Vector floatTexts = new Vector();
    public static Vector hitMarks = new Vector();
    public static Vector bullets = new Vector();
    public static Vector explosions = new Vector();
    public static Vector beams = new Vector();
    public static Vector waves = new Vector();
    public static Vector sparks = new Vector();

    // Skill damage by skillIndex, and the shield a skill needs by skillLevel
    public static final int[] attackPower = new int[] { 60, 80, 100 };
    public static final int[] skillCost = new int[] { 100, 150, 200 };
    public static boolean skill1Unlocked = true;
    public static boolean skill3Unlocked = true;

    public static boolean isNewGame;
    public static boolean isLoadGame;
    public static int loadSlot;
    public static boolean resumeFlag;
    public static boolean restoreFlag;
    public static boolean keepState;
    public static boolean victory;
    public static boolean resultShown;
    public static boolean retreat;
    public static boolean autoBattle;
    public static boolean godMode;

    public static boolean menuOpen;
    public static boolean messageActive;
    public static int nextScene;
    public static int dialogResult;
    public static boolean cutscene;
    public static boolean skillMode;
    public static boolean flashing;
    public static int flashCount;
    public static String popupText = "";
    public static int popupTimer;
    public static int graceTimer;
    public static int bossHp;
    public static int bossMaxHp;
    public static int textColor;
    public static boolean[] triggers;

    // Date and time of each save slot; a year of 0 or below is an empty slot
    public int save0Year;
    public int save0Month;
    public int save0Day;
    public int save0Hour;
    public int save0Minute;
    public int save0Second;
    public int save1Year;
    public int save1Month;
    public int save1Day;
    public int save1Hour;
    public int save1Minute;
    public int save1Second;

    public static GameData getInstance() {
        if (instance == null) {
            instance = new GameData();
        }
        return instance;
    }

    /**
     * Reads both slots' dates from the record store.
     */
    public void refresh() {
        int[] date = readDate(0);
        this.save0Year = date[0];
        this.save0Month = date[1];
        this.save0Day = date[2];
        this.save0Hour = date[3];
        this.save0Minute = date[4];
        this.save0Second = date[5];
        date = readDate(1);
        this.save1Year = date[0];
        this.save1Month = date[1];
        this.save1Day = date[2];
        this.save1Hour = date[3];
        this.save1Minute = date[4];
        this.save1Second = date[5];
    }

    private static int[] readDate(int slot) {
        int[] date = new int[6];
        DataInputStream in = open(slot);
        try {
            for (int i = 0; in != null && i < date.length; i++) {
                date[i] = in.readInt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * The slot's record as a stream, or null when the slot was never written.
     */
    private static DataInputStream open(int slot) {
        String[] names = RecordStore.listRecordStores();
        for (int i = 0; names != null && i < names.length; i++) {
            if (names[i].equals("save" + slot)) {
                try {
                    RecordStore rs = RecordStore.openRecordStore(names[i], false);
                    byte[] data = rs.getRecord(1);
                    rs.closeRecordStore();
                    return new DataInputStream(new ByteArrayInputStream(data));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Starts a new game: a new player with base stats, two items and 33 quests, scene 1, and the
     * flags and lists cleared.
     */
    public static void reset() {
        player = new Unit(1, 0, 0, 0, 200, 20, "/roleAndMap/player.ani");
        player.isMain = true;
        player.specialState = 1;
        player.skills.addElement(new Skill(3, 50, 0));
        player.skills.addElement(new Skill(3, 0, 50));
        player.skillLeft = 0;
        player.skillRight = 1;
        for (int i = 0; i < 33; i++) {
            player.quests.addElement(new Quest(1000));
        }
        sceneId = 1;
        battleUnits = null;
        keepState = false;
        menuOpen = false;
        messageActive = false;
        graceTimer = 0;
        bossHp = 0;
        bossMaxHp = 0;
        effects.removeAllElements();
        popups.removeAllElements();
        floatTexts.removeAllElements();
        hitMarks.removeAllElements();
    }

    /**
     * Writes the player, the scene id and the current date and time to a slot.
     */
    public void save(int slot) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            Calendar now = Calendar.getInstance();
            out.writeInt(now.get(Calendar.YEAR));
            out.writeInt(now.get(Calendar.MONTH) + 1);
            out.writeInt(now.get(Calendar.DAY_OF_MONTH));
            out.writeInt(now.get(Calendar.HOUR_OF_DAY));
            out.writeInt(now.get(Calendar.MINUTE));
            out.writeInt(now.get(Calendar.SECOND));
            out.writeInt(sceneId);
            int[] stats = new int[] { player.level, player.hp, player.mp, player.attack, player.score, player.crystals, player.energy,
                    player.maxEnergy, player.shield, player.hpCharge, player.mpCharge, player.specialState, player.weaponType,
                    player.unlock1, player.unlock2, player.unlock3 };
            for (int i = 0; i < stats.length; i++) {
                out.writeInt(stats[i]);
            }
            for (int i = 0; i < player.skills.size(); i++) {
                out.writeInt(((Skill)player.skills.elementAt(i)).count);
            }
            for (int i = 0; i < player.quests.size(); i++) {
                out.writeInt(((Quest)player.quests.elementAt(i)).state);
            }
            byte[] data = bytes.toByteArray();
            RecordStore rs = RecordStore.openRecordStore("save" + slot, true);
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        refresh();
    }

    /**
     * Restores the player and the scene id of a slot into a new game.
     */
    public void load(int slot) {
        reset();
        try {
            DataInputStream in = open(slot);
            for (int i = 0; i < 6; i++) {
                in.readInt();
            }
            sceneId = in.readInt();
            player.level = in.readInt();
            player.hp = in.readInt();
            player.mp = in.readInt();
            player.attack = in.readInt();
            player.score = in.readInt();
            player.crystals = in.readInt();
            player.energy = in.readInt();
            player.maxEnergy = in.readInt();
            player.shield = in.readInt();
            player.hpCharge = in.readInt();
            player.mpCharge = in.readInt();
            player.specialState = in.readInt();
            player.weaponType = in.readInt();
            player.unlock1 = in.readInt();
            player.unlock2 = in.readInt();
            player.unlock3 = in.readInt();
            for (int i = 0; i < player.skills.size(); i++) {
                ((Skill)player.skills.elementAt(i)).count = in.readInt();
            }
            for (int i = 0; i < player.quests.size(); i++) {
                ((Quest)player.quests.elementAt(i)).state = in.readInt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the running field scene for the code that needs its map and units.
     */
    public void register(BattleScreen bs) {
        screen = bs;
    }

    /**
     * Clears the per-scene flags before the scene's first tick.
     */
    public void prepare() {
        cutscene = false;
        skillMode = false;
        flashing = false;
        popupTimer = 0;
        Overlay.clear();
    }

    /**
     * The paid side of mode 1: back to the title, as its unpaid side does.
     */
    public void finish() {
        SceneManager.instance.changeState((byte)2, true);
    }
}
