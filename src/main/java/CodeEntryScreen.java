/*
 * Runs a code-entry panel where a cursor moves over 40 cells numbered 0 to 39. Fire on a cell
 * appends that cell's character, deletes the last character, or, on the confirm cell, checks the
 * typed code. Call layoutKeypad first, then startEntry, then animateStep and render once per
 * frame, passing key codes to handleKey and touches to handlePointer. All state is static and
 * shared by these methods. A confirmed code is read as hex into homeX and homeY, and a checksum of
 * the device id against homeX decides unlocked and which stack and command change follows.
 */
import javax.microedition.lcdui.Graphics;

public class CodeEntryScreen implements Renderable {

    /**
     * The typed code, kept upper-case by handleKey after every key that reaches its end.
     */
    public static String entryText;
    /**
     * Holds the pointer position after layoutKeypad, but is overwritten by parseHexCode with the
     * first six hex digits of the code.
     */
    public static int homeX;
    public static int homeY;
    static private int clearKey;
    /**
     * Message handed to Drawer.pendingText when a code fails the check; layoutKeypad resets it and
     * startEntry appends a second string.
     */
    public static String displayText;
    /**
     * Cell under the cursor: 1-10, 11-20, 21-29 and 31-38 are grid rows, 30 confirms, 0 deletes,
     * and 39 sits alone below the last row.
     */
    static private int cursorIndex;
    static private int maxIndex;
    /**
     * Cap on appended characters, while lengthLimit is the minimum length the confirm cell
     * accepts; both start at 8, so a code is confirmed at exactly eight characters.
     */
    static private int maxLength;
    static private int lengthLimit;
    static private int currentX;
    static private int currentY;
    static private int targetX;
    static private int targetY;
    static private int stepX;
    static private int stepY;
    /**
     * Frame of icon 37 drawn for the cursor, chosen per cell kind by layoutCursor.
     */
    static private int cursorFrame;
    public static boolean unlocked;
    static private int panelX;
    static private int panelY;
    static private int targetPanelX;
    static private int targetPanelY;
    static private int scrollOffset;
    static private int targetScroll;
    static private boolean firstRowOnly;
    static private Bounds keypadBounds;
    static private Bounds leftKey;
    static private Bounds rightKey;
    static private Bounds topKey;
    static private Bounds bottomKey;
    static private Bounds fireKey;

    /**
     * Indexed by cursorIndex to give the character a fire press appends.
     */
    private static final String encodedLabel;

    static {
        // The string is stored XOR-masked with a repeating five-value key.
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 42;
                    break;
                case 1:
                    mask = 4;
                    break;
                case 2:
                    mask = 49;
                    break;
                case 3:
                    mask = 111;
                    break;
                default:
                    mask = 119;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }

        encodedLabel = (new String(chars)).intern();
        // Defaults used until layoutKeypad and startEntry run; a null keypadBounds is what lets
        // layoutKeypad build the touch keys only once.
        CodeEntryScreen.homeX = 0;
        CodeEntryScreen.homeY = 0;
        CodeEntryScreen.clearKey = -8;
        CodeEntryScreen.displayText = "";
        maxIndex = 39;
        maxLength = 8;
        lengthLimit = 8;
        CodeEntryScreen.unlocked = false;
        CodeEntryScreen.keypadBounds = null;
    }

    /**
     * Must run before startEntry, because startEntry appends to the displayText set here. In touch
     * mode it lays out 55-pixel keys in a 3 by 2 block centred at the bottom of the screen. Left,
     * bottom and right fill the lower row, up is top-middle and fire is top-right. With a width of
     * 240 and a height of 320, the block spans x 38 to 202 and y 210 to 320, because each
     * half-width is truncated to 82.
     */
    public static void layoutKeypad() {
        int keySize = 55;
        CodeEntryScreen.displayText = Loader.load(Resources.strings[128], 8);
        CodeEntryScreen.homeX = (int) DeviceInfo.pointerX;
        CodeEntryScreen.homeY = (int) DeviceInfo.pointerY;
        if (Config.touchMode && CodeEntryScreen.keypadBounds == null) {
            int padHeight = keySize * 2;
            int padWidth = keySize * 3;
            CodeEntryScreen.keypadBounds = new Bounds((Layout.width >> 1) - (padWidth >> 1), Layout.height - padHeight, (Layout.width >> 1) + (padWidth >> 1), Layout.height);
            CodeEntryScreen.leftKey = new Bounds(CodeEntryScreen.keypadBounds.left, CodeEntryScreen.keypadBounds.top + keySize, CodeEntryScreen.keypadBounds.left + keySize, CodeEntryScreen.keypadBounds.bottom);
            CodeEntryScreen.topKey = new Bounds(CodeEntryScreen.leftKey.right, CodeEntryScreen.keypadBounds.top, CodeEntryScreen.leftKey.right + keySize, CodeEntryScreen.keypadBounds.top + keySize);
            CodeEntryScreen.bottomKey = new Bounds(CodeEntryScreen.leftKey.right, CodeEntryScreen.keypadBounds.top + keySize, CodeEntryScreen.leftKey.right + keySize, CodeEntryScreen.keypadBounds.bottom);
            CodeEntryScreen.rightKey = new Bounds(CodeEntryScreen.topKey.right, CodeEntryScreen.keypadBounds.top + keySize, CodeEntryScreen.topKey.right + keySize, CodeEntryScreen.keypadBounds.bottom);
            CodeEntryScreen.fireKey = new Bounds(CodeEntryScreen.rightKey.left, CodeEntryScreen.keypadBounds.top, CodeEntryScreen.keypadBounds.right, CodeEntryScreen.rightKey.top);
        }
    }

    /**
     * Converts a touch into the first code of each handleKey direction pair, and touches outside
     * the five keys are ignored. The key bounds exist only after layoutKeypad has run in touch
     * mode.
     */
    public static void handlePointer(int x, int y) {
        if (CodeEntryScreen.leftKey.contains(x, y)) {
            handleKey(15);
        } else if (CodeEntryScreen.rightKey.contains(x, y)) {
            handleKey(13);
        } else if (CodeEntryScreen.topKey.contains(x, y)) {
            handleKey(12);
        } else if (CodeEntryScreen.bottomKey.contains(x, y)) {
            handleKey(14);
        } else if (CodeEntryScreen.fireKey.contains(x, y)) {
            handleKey(16);
        }

    }

    /**
     * Each direction and fire accepts two codes, for example 12 or 2 for up. Returns the key that
     * was handled, or -1 once the confirm cell has run the code check, whether it passed or
     * failed.
     */
    public static int handleKey(int key) {
        boolean deleteLast = false;
        String text = CodeEntryScreen.entryText;
        // Up moves one row (-10) and clamps to the delete cell 0, so 5 goes to 0; the lone cell 39
        // jumps to 35.
        if (key == 12 || key == 2) {
            if (CodeEntryScreen.cursorIndex == 39) {
                CodeEntryScreen.cursorIndex = 35;
            } else {
                CodeEntryScreen.cursorIndex -= 10;
                if (CodeEntryScreen.cursorIndex < 0) {
                    CodeEntryScreen.cursorIndex = 0;
                }
            }
        } else if (key == 14 || key == 8) {
            // Down moves +10 and clamps at 39, so 35 goes to 39; 29 goes to 38 because the row
            // below is one cell short; and 0 goes to 10.
            if (CodeEntryScreen.cursorIndex == 29) {
                CodeEntryScreen.cursorIndex = 38;
            } else {
                CodeEntryScreen.cursorIndex += 10;
            }

            if (CodeEntryScreen.cursorIndex > maxIndex) {
                CodeEntryScreen.cursorIndex = maxIndex;
            }
        } else if (key == 15 || key == 4) {
            // Left steps back one cell, so 11 wraps to 10 on the row above and 1 reaches the
            // delete cell; from 0 it returns to 1, and from 39 it goes to 31.
            if (CodeEntryScreen.cursorIndex == 39) {
                CodeEntryScreen.cursorIndex = 31;
            } else if (CodeEntryScreen.cursorIndex == 0) {
                CodeEntryScreen.cursorIndex = 1;
            } else {
                --CodeEntryScreen.cursorIndex;
                if (CodeEntryScreen.cursorIndex < 0) {
                    CodeEntryScreen.cursorIndex = 0;
                }
            }
        } else if (key == 13 || key == 6) {
            // Right steps forward one cell, so 30 continues to 31 and 10 wraps to 11; 38 jumps to
            // the confirm cell 30.
            if (CodeEntryScreen.cursorIndex == 38) {
                CodeEntryScreen.cursorIndex = 30;
            } else {
                ++CodeEntryScreen.cursorIndex;
                if (CodeEntryScreen.cursorIndex > maxIndex) {
                    CodeEntryScreen.cursorIndex = maxIndex;
                }
            }
        } else if (key == 16 || key == 5) {
            if (CodeEntryScreen.cursorIndex == 0) {
                deleteLast = true;
            } else if (CodeEntryScreen.cursorIndex == 30) {
                // A code shorter than lengthLimit makes confirm do nothing apart from re-laying
                // the cursor.
                if (text.length() >= lengthLimit) {
                    parseHexCode();
                    // The code is accepted only if it matches a checksum of the device id.
                    String deviceId = RecordPrefs.getDeviceId();
                    long hash = 0L;

                    // Each character shifts the 32-bit hash left one bit when its code is odd,
                    // then XORs in the constant shifted by the character's distance from '0'; both
                    // results are masked back to 32 bits.
                    for (int index = 0; index < deviceId.length(); ++index) {
                        char ch = deviceId.charAt(index);
                        if ((ch & 1) != 0) {
                            hash = (hash << 1) & 4294967295L;
                        }

                        hash = (hash ^ (3985359776L << (ch - 48))) & 4294967295L;
                    }

                    // Folding the high half onto the low half gives a 16-bit value. homeX holds at
                    // most 24 bits from six hex digits, so homeX >> 8 also fits in 16 bits. For
                    // "12AB34C5", homeX is 0x12AB34 and expected is 0x12AB.
                    long folded = (hash >> 16) ^ (hash & 0xffffL);
                    long expected = CodeEntryScreen.homeX >> 8;
                    if (folded != expected) {
                        CodeEntryScreen.unlocked = false;
                        // The entry text is left as typed, so the user can delete and retry.
                        Drawer.pendingText = CodeEntryScreen.displayText;
                        return -1;
                    }

                    CodeEntryScreen.unlocked = true;
                    DeviceInfo.fields[8] = 1;
                    DeviceInfo.fields[14] = CodeEntryScreen.homeX;
                    DeviceInfo.fields[15] = CodeEntryScreen.homeY;
                    DeviceInfo.refresh();
                    Drawer.cursorX = CodeEntryScreen.homeX;
                    Drawer.cursorY = CodeEntryScreen.homeY;
                    DeviceInfo.pointerX = CodeEntryScreen.homeX;
                    DeviceInfo.pointerY = CodeEntryScreen.homeY;
                    // The entry below the top of Stack decides the exit: if it is 15, the stack is
                    // emptied and command 1 is set; otherwise two entries are popped and command
                    // 102 is set.
                    int previousEntry = Stack.values[Stack.top - 1];
                    if (previousEntry == 15) {
                        Stack.top = -1;
                        DeviceInfo.command = 1;
                        return -1;
                    }

                    Stack.top -= 2;
                    DeviceInfo.command = 102;
                    return -1;
                }
            } else if (text.length() < maxLength) {
                // With firstRowOnly set, only cells 1 to 10 append; cells 0 and 30 never append
                // because they are handled above.
                if (!CodeEntryScreen.firstRowOnly || CodeEntryScreen.cursorIndex <= 10) {
                    char ch = encodedLabel.charAt(CodeEntryScreen.cursorIndex);
                    text = text + ch;
                }
            }
        } else if (key == CodeEntryScreen.clearKey) {
            deleteLast = true;
        }

        // Runs before the text update so every handled key, including a failed confirm, retargets
        // the cursor animation from the cursor's present position.
        layoutCursor();
        if (deleteLast) {
            if (text.length() > 0) {
                text = text.substring(0, text.length() - 1);
            }

            CodeEntryScreen.entryText = text.toUpperCase();
        } else {
            CodeEntryScreen.entryText = text.toUpperCase();
        }

        return key;
    }

    /**
     * Adds 100 pixels of gap in touch mode and 20 more pixels of slack on screens 132 pixels high
     * or less. It places the panel one fifth of the leftover height above the bottom, with the
     * panel starting off-screen below so animateStep slides it up. The cursor starts on cell 1 and
     * is snapped to its target so it does not glide in.
     */
    public static void startEntry(String input, boolean onlyFirstRow) {
        entryText = input;
        firstRowOnly = onlyFirstRow;
        int touchPadding = 0;
        if (Config.touchMode) {
            touchPadding = 100;
        }

        int bottomGap;
        if (DeviceInfo.height > 132) {
            bottomGap = (DeviceInfo.height - DeviceInfo.frameHeight(36) - Resources.margin) / 5;
        } else {
            bottomGap = (DeviceInfo.height - DeviceInfo.frameHeight(36) - Resources.margin + 20) / 5;
        }

        bottomGap += touchPadding;
        displayText = displayText + Loader.load(Resources.strings[130], 8);
        targetPanelY = DeviceInfo.height - DeviceInfo.frameHeight(36) - bottomGap;
        targetPanelX = (DeviceInfo.width - DeviceInfo.frameWidth(36)) / 2;
        panelY = DeviceInfo.height;
        panelX = targetPanelX;
        scrollOffset = 0;
        targetScroll = 0;
        cursorIndex = 1;
        layoutCursor();
        currentX = targetX;
        currentY = targetY;

    }

    /**
     * Turns cursorIndex into a cursor target on a 13-pixel grid, offset by -4 and -1. Index 15
     * lands at +52 and +26 from the panel's target corner. Each step is a third of the distance so
     * the cursor arrives in about three frames. A panel wider than the screen (negative
     * targetPanelX) scrolls roughly ±24 pixels toward the cursor: with a width of 128 and a
     * targetX of 100, targetScroll = -864 / 64 = -13 after truncation.
     */
    public static void layoutCursor() {
        int x = targetPanelX;
        int y = targetPanelY;
        int cellSize = 13;
        cursorFrame = 0;

        if (cursorIndex >= 1 && cursorIndex <= 10) {
            x += (cursorIndex - 1) * cellSize;
            y += cellSize;
        } else if (cursorIndex >= 11 && cursorIndex <= 20) {
            x += (cursorIndex - 11) * cellSize;
            y += cellSize * 2;
        } else if (cursorIndex >= 21 && cursorIndex <= 29) {
            x += (cursorIndex - 21) * cellSize + 3;
            y += cellSize * 3;
        } else if (cursorIndex >= 31 && cursorIndex <= 38) {
            x += (cursorIndex - 31) * cellSize + 6;
            y += cellSize * 4;
        } else if (cursorIndex == 30) {
            x += 8 * cellSize + 7;
            y += cellSize * 3;
            cursorFrame = 3;
        } else if (cursorIndex == 39) {
            x += (cursorIndex - 36) * cellSize;
            y += cellSize * 5 + 1;
            cursorFrame = 1;
        } else if (cursorIndex == 0) {
            x += 8 * cellSize;
            --y;
            cursorFrame = 2;
        }

        targetX = x - 4;
        targetY = y - 1;
        stepX = Math.max(1, Math.abs(currentX - targetX) / 3);
        stepY = Math.max(1, Math.abs(currentY - targetY) / 3);
        if (targetPanelX < 0) {
            targetScroll = (DeviceInfo.width / 2 - targetX) * 24 / (DeviceInfo.width / 2);
        }

    }

    /**
     * Panel and cursor share scrollOffset horizontally; touch keys get a light and dark colour
     * pair and frames 0 to 4 of sprite 33, in the order left, right, up, down, fire.
     */
    public static void render(Graphics graphics) {
        DeviceInfo.drawIcon(graphics, 36, 0, panelX + scrollOffset, panelY);
        DeviceInfo.drawIcon(graphics, 37, cursorFrame, currentX + scrollOffset, currentY);
        if (Config.touchMode) {
            int[] lightRgb = new int[]{255, 255, 255};
            int[] darkRgb = new int[]{80, 80, 70};
            leftKey.draw(graphics, lightRgb, darkRgb);
            DeviceInfo.drawSprite(graphics, 33, 0, leftKey.iconPos.x, leftKey.iconPos.y);
            rightKey.draw(graphics, lightRgb, darkRgb);
            DeviceInfo.drawSprite(graphics, 33, 1, rightKey.iconPos.x, rightKey.iconPos.y);
            topKey.draw(graphics, lightRgb, darkRgb);
            DeviceInfo.drawSprite(graphics, 33, 2, topKey.iconPos.x, topKey.iconPos.y);
            bottomKey.draw(graphics, lightRgb, darkRgb);
            DeviceInfo.drawSprite(graphics, 33, 3, bottomKey.iconPos.x, bottomKey.iconPos.y);
            fireKey.draw(graphics, lightRgb, darkRgb);
            DeviceInfo.drawSprite(graphics, 33, 4, fireKey.iconPos.x, fireKey.iconPos.y);
        }

    }

    /**
     * Reads characters 0 to 5 as hex into homeX and the remaining characters into homeY, skipping
     * any non-hex character without shifting. The text is upper-case, so only 0-9 and A-F count.
     * "12AB34C5" gives 1223476 and 197. Needs at least six characters, which the length check
     * before the call ensures.
     */
    private static void parseHexCode() {
        CodeEntryScreen.homeX = 0;
        int split = 6;

        int index;
        char ch;
        for (index = 0; index < split; ++index) {
            ch = entryText.charAt(index);
            if (ch >= 48 && ch <= 57) {
                CodeEntryScreen.homeX = (CodeEntryScreen.homeX << 4) + ch - 48;
            } else if (ch >= 65 && ch <= 70) {
                CodeEntryScreen.homeX = (CodeEntryScreen.homeX << 4) + ch - 65 + 10;
            }
        }

        CodeEntryScreen.homeY = 0;

        for (index = split; index < entryText.length(); ++index) {
            ch = entryText.charAt(index);
            if (ch >= 48 && ch <= 57) {
                CodeEntryScreen.homeY = (CodeEntryScreen.homeY << 4) + ch - 48;
            } else if (ch >= 65 && ch <= 70) {
                CodeEntryScreen.homeY = (CodeEntryScreen.homeY << 4) + ch - 65 + 10;
            }
        }

    }

    /**
     * The panel halves its remaining distance each frame, so panelY going from 320 to 200 passes
     * through 260, 230, 215, 207, 203 and 201, then reaches 200. The scroll moves a quarter of the
     * way, and the cursor moves by its fixed step, clamped so it never passes its target.
     */
    public static void animateStep() {
        panelX = (targetPanelX + panelX) / 2;
        panelY = (targetPanelY + panelY) / 2;
        scrollOffset = (scrollOffset * 3 + targetScroll) / 4;
        if (currentX < targetX) {
            currentX += stepX;
            if (currentX >= targetX) {
                currentX = targetX;
            }
        } else if (currentX > targetX) {
            currentX -= stepX;
            if (currentX <= targetX) {
                currentX = targetX;
            }
        }

        if (currentY < targetY) {
            currentY += stepY;
            if (currentY >= targetY) {
                currentY = targetY;
            }
        } else if (currentY > targetY) {
            currentY -= stepY;
            if (currentY <= targetY) {
                currentY = targetY;
            }
        }

    }
}
