import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** The game's canvas: it reads the keys and the pointer, runs the frames, and holds the shared state. */
public class DeviceInfo extends Canvas implements Runnable {
    /** The id of the code screen on Stack; 15 is the title under it. */
    public static final int CODE_SCREEN = 16;
    private static final String SETTINGS = "settings";
    private static final int NO_KEY = -100;

    public static int width;
    public static int height;
    public static int viewWidth;
    public static int viewHeight;
    public static long pointerX;
    public static long pointerY;
    /** The settings, saved by refresh and loaded at start; fields[8] is 1 once registered. */
    public static int[] fields = new int[16];
    /** 1 starts a new game; any other command returns to the map. */
    public static int command;
    /** 1 free movement, 5 cell by cell, 4 a cell picked, 8 a unit picked. */
    public static int state;
    public static int currentPlayer = 0;
    public static Game game;
    public static String deviceId = "";
    private static Image[] images = new Image[38];
    private int heldKey = NO_KEY;

    public DeviceInfo() {
        setFullScreenMode(true);
        width = viewWidth = Layout.width = Layout.screenWidth = getWidth();
        height = viewHeight = Layout.height = Layout.screenHeight = getHeight();
        Config.touchMode = hasPointerEvents();
        loadFields();
        if (fields[8] != 1) {
            Stack.values[0] = 15;
            Stack.values[1] = CODE_SCREEN;
            Stack.top = 1;
            CodeEntryScreen.layoutKeypad();
            CodeEntryScreen.startEntry("", false);
        } else {
            command = 1;
        }
    }

    public static void loadFields() {
        RecordPrefs prefs = new RecordPrefs(SETTINGS, true);
        for (int i = 0; i < fields.length; i++) {
            try {
                fields[i] = prefs.getInt("" + i);
            } catch (Exception e) {
                fields[i] = 0;
            }
        }
        prefs.close();
    }

    /** Saves fields into the settings store, one entry per index. */
    public static void refresh() {
        RecordPrefs prefs = new RecordPrefs(SETTINGS, false);
        for (int i = 0; i < fields.length; i++) {
            prefs.putLong("" + i, fields[i]);
        }
        prefs.save();
        prefs.close();
    }

    public void run() {
        while (true) {
            tick();
            repaint();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** One frame: the command, then the code screen's animation or the map cursor. */
    synchronized void tick() {
        if (command == 1) {
            newGame();
        }
        // Any other command returns to the map, which shows once the screens over it are closed.
        command = 0;
        if (Stack.top >= 0) {
            CodeEntryScreen.animateStep();
        } else {
            if (heldKey != NO_KEY) {
                MapCursor.handleKey(heldKey);
            }
            MapCursor.update();
        }
    }

    private static void newGame() {
        game = new Game();
        Mover.view = new Bounds(0, 0, viewWidth, viewHeight);
        Mover.limits = new Bounds(0, 0, game.map.area.right * 24 - viewWidth, game.map.area.bottom * 24 - viewHeight);
        state = 1;
        MapCursor.mode = 1;
        Unit[] units = game.map.units.items;
        for (int i = 0; i < units.length; i++) {
            if (units[i].owner == currentPlayer) {
                MapCursor.resetPosition(units[i].x * 24 + 12, units[i].y * 24 + 12);
                break;
            }
        }
    }

    private int translate(int keyCode) {
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            return keyCode - KEY_NUM0;
        }
        if (keyCode == -7) {
            return 18;
        }
        int action;
        try {
            action = getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            action = 0;
        }
        switch (action) {
            case UP:
                return 12;
            case RIGHT:
                return 13;
            case DOWN:
                return 14;
            case LEFT:
                return 15;
            case FIRE:
                return 16;
            default:
                return keyCode;
        }
    }

    protected synchronized void keyPressed(int keyCode) {
        int key = translate(keyCode);
        if (Drawer.pendingText != null) {
            Drawer.pendingText = null;
        } else if (Stack.top >= 0) {
            if (CodeEntryScreen.handleKey(key) == 18) {
                Stack.top = -1;
                command = 1;
            }
        } else if (key >= 1 && key <= 5) {
            MapCursor.mode = key + 9;
        } else if (key == 0) {
            state = state == 5 ? 1 : 5;
        } else {
            MapCursor.handleKey(key);
            heldKey = key;
        }
    }

    protected synchronized void keyReleased(int keyCode) {
        heldKey = NO_KEY;
    }

    protected synchronized void pointerPressed(int x, int y) {
        if (Stack.top >= 0) {
            CodeEntryScreen.handlePointer(x, y);
        } else if (MapCursor.moveByOffset(x, y)) {
            MapCursor.handleKey(16);
        }
    }

    protected synchronized void paint(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, width, height);
        if (game != null) {
            MapCursor.draw(g);
        }
        if (Stack.top >= 0) {
            CodeEntryScreen.render(g);
            g.setColor(255, 255, 255);
            g.drawString(CodeEntryScreen.entryText, width >> 1, Resources.margin, Graphics.TOP | Graphics.HCENTER);
        }
        Drawer.draw(g);
    }

    private static Image image(int id) {
        if (images[id] == null) {
            try {
                images[id] = Image.createImage("/" + id + ".png");
            } catch (IOException e) {
                throw new RuntimeException("no image " + id);
            }
        }
        return images[id];
    }

    /** The frames of an image stand side by side and are square. */
    public static int frameCount(int id) {
        Image img = image(id);
        return Math.max(1, img.getWidth() / img.getHeight());
    }

    public static int frameWidth(int id) {
        return image(id).getWidth() / frameCount(id);
    }

    public static int frameHeight(int id) {
        return image(id).getHeight();
    }

    /** Draws one frame of an image with its top-left at (x, y); a frame past the last draws nothing. */
    public static void drawIcon(Graphics g, int id, int frame, int x, int y) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        int stride = frameWidth(id);
        g.clipRect(x, y, stride, frameHeight(id));
        g.drawImage(image(id), x - frame * stride, y, Graphics.TOP | Graphics.LEFT);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public static void drawTile(Graphics g, int id, int frame, int x, int y) {
        drawIcon(g, id, frame, x, y);
    }

    /** Draws one frame of an image centred on (x, y). */
    public static void drawSprite(Graphics g, int id, int frame, int x, int y) {
        drawIcon(g, id, frame, x - (frameWidth(id) >> 1), y - (frameHeight(id) >> 1));
    }
}
