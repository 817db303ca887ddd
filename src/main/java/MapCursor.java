/*
 * Keeps one static map cursor: its pixel position, the 24-pixel cell under it, an interaction mode
 * and an animation frame. handleKey moves the cursor, by pixel steps in state 1 or by whole cells
 * in state 5, and acts on FIRE and BACK according to the current mode; moving only sets dirty.
 * update then clamps the position to Mover.limits, recomputes the cell, scrolls the view near its
 * edges and reclassifies the mode from the map, and draw renders whatever mode is current. The
 * speed-up of free movement relies on update running between key presses, since update grows
 * holdTime on dirty frames and zeroes it on idle ones.
 */
import javax.microedition.lcdui.Graphics;

public class MapCursor implements Renderable {
    /**
     * Map pixel coordinates; draw subtracts the view's left and top to reach screen coordinates.
     */
    public static Point pixelPos = new Point();
    /**
     * Always pixelPos divided by 24 after update, but snapped the other way (pixel from cell)
     * during cell-by-cell movement.
     */
    public static Point cellPos = new Point();
    /**
     * Counts down once per update and wraps to the last frame of the current mode's sprite.
     */
    public static int animFrame = 0;
    public static boolean dirty;
    /**
     * 0 is a selectable cell, 1 is not selectable, 2 is an own unit with at least 10 energy, and
     * 10 to 14 are skill targeting; update leaves modes of 3 and above untouched, so a skill mode
     * lasts until FIRE or BACK sets it back to 1.
     */
    public static int mode = 1;
    public static int moveDelay;
    /**
     * A 40 by 40 box centred on the point of the previous moveByOffset call.
     */
    private static Bounds selection = new Bounds();
    public static int holdTime;

    /**
     * Example: (100, 130) puts the cursor at pixel (100, 130) and cell (4, 5); (0, 130) falls back
     * to the centre because startX is not positive.
     */
    public static void resetPosition(int startX, int startY) {
        int x;
        int y;
        // Without a usable position the cursor starts at the screen centre
        if (startX <= 0 || startY <= 0) {
            x = Layout.screenWidth >> 1;
            y = Layout.screenHeight >> 1;
        } else {
            x = startX;
            y = startY;
        }
        pixelPos.x = x;
        pixelPos.y = y;
        cellPos.x = x / 24;
        cellPos.y = y / 24;
        // holdTime sets the free-move step, so resetting it makes the next key press start
        // from the slowest speed.
        holdTime = 0;
        dirty = true;
    }

    /**
     * Converts a view-relative point to map pixels, reports whether it lies inside the box left by
     * the previous call, then re-centres the box on it. Example: a first call at (100, 100) leaves
     * the box 80..120, so a second call at (115, 90) returns true; clamping and the cell update
     * wait for update.
     */
    public static boolean moveByOffset(int offsetX, int offsetY) {
        pixelPos.x = offsetX + Mover.view.left;
        pixelPos.y = offsetY + Mover.view.top;
        boolean inBounds = selection.contains(pixelPos);
        int boundsRadius = 20;
        selection.reset(
                pixelPos.x - boundsRadius,
                pixelPos.y - boundsRadius,
                pixelPos.x + boundsRadius,
                pixelPos.y + boundsRadius
        );
        dirty = true;
        return inBounds;
    }

    public static void handleKey(int key) {
        if (DeviceInfo.game == null) {
            return;
        }
        switch (DeviceInfo.state) {
            case 1:
                // Free movement, speeding up while a key is held
                switch (key) {
                    case 12: // UP
                        // The step is holdTime >> 1. update raises holdTime by one per moving
                        // frame, up to 25, so a held key speeds up from 0 to 12 pixels per press.
                        // A holdTime of 0 or 1 moves nothing.
                        pixelPos.y -= holdTime >> 1;
                        dirty = true;
                        break;
                    case 13: // RIGHT
                        pixelPos.x += holdTime >> 1;
                        dirty = true;
                        break;
                    case 14: // DOWN
                        pixelPos.y += holdTime >> 1;
                        dirty = true;
                        break;
                    case 15: // LEFT
                        pixelPos.x -= holdTime >> 1;
                        dirty = true;
                        break;
                    default:
                        break;
                }
                break;
            case 5:
                // Cell-by-cell movement, throttled by moveDelay
                if (moveDelay-- > 0) {
                    return;
                }
                moveDelay = 8;
                switch (key) {
                    case 12: // UP
                        cellPos.y--;
                        // The pixel position snaps to the cell's top-left corner; a cell that goes
                        // out of range is pulled back when update clamps pixelPos and recomputes
                        // the cell.
                        pixelPos.y = cellPos.y * 24;
                        dirty = true;
                        break;
                    case 13: // RIGHT
                        cellPos.x++;
                        pixelPos.x = cellPos.x * 24;
                        dirty = true;
                        break;
                    case 14: // DOWN
                        cellPos.y++;
                        pixelPos.y = cellPos.y * 24;
                        dirty = true;
                        break;
                    case 15: // LEFT
                        cellPos.x--;
                        pixelPos.x = cellPos.x * 24;
                        dirty = true;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // FIRE acts on the mode computed by the last update, not on the cell just reached by this
        // key.
        if (key == 16) { // FIRE
            GameMap map = DeviceInfo.game.map;
            switch (mode) {
                case 0:
                    DeviceInfo.state = 4;
                    break;
                case 2: {
                    // The unit test from update is repeated because the cursor may have moved
                    // since the mode was set.
                    int slot = map.unitAt(cellPos.x, cellPos.y);
                    if (slot >= 0 && map.units.items[slot].owner == DeviceInfo.currentPlayer && map.units.items[slot].energy >= 10) {
                        DeviceInfo.state = 8;
                        Battle.selectedUnit = slot;
                    }
                    break;
                }
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                    DeviceInfo.state = 1;
                    DeviceInfo.game.useSkill(mode, cellPos.x, cellPos.y, DeviceInfo.currentPlayer);
                    mode = 1;
                    break;
                default:
                    break;
            }
        }
        // Any key other than BACK ends here.
        if (key != 18) { // BACK/CANCEL
            return;
        }
        // Calling update at once recomputes the mode from the current cell instead of waiting a
        // frame.
        mode = 1;
        DeviceInfo.state = 1;
        update();
    }

    public static void update() {
        GameMap map = DeviceInfo.game.map;
        // holdTime grows only on frames with a pending move and drops to 0 on the first idle
        // frame, which restarts the speed-up.
        if (dirty) {
            if (holdTime < 25) {
                holdTime++;
            }
            if (pixelPos.y < Mover.limits.top) {
                pixelPos.y = Mover.limits.top;
            }
            if (pixelPos.x < Mover.limits.left) {
                pixelPos.x = Mover.limits.left;
            }
            // The lower and right limits are the screen size plus the limit offsets, minus 10; for
            // example screenHeight 320 and limits.bottom 160 allow y up to 470.
            if (pixelPos.y > Layout.screenHeight + Mover.limits.bottom - 10) {
                pixelPos.y = Layout.screenHeight + Mover.limits.bottom - 10;
            }
            if (pixelPos.x > Layout.screenWidth + Mover.limits.right - 10) {
                pixelPos.x = Layout.screenWidth + Mover.limits.right - 10;
            }
            // The cell is derived after clamping so it never lies outside the clamped pixel range.
            cellPos.x = pixelPos.x / 24;
            cellPos.y = pixelPos.y / 24;
            Point onScreen = new Point(pixelPos.x - Mover.view.left, pixelPos.y - Mover.view.top);
            // Scroll when the cursor enters the outer eighth of the view
            boolean nearEdge = onScreen.x < DeviceInfo.viewWidth >> 3 || onScreen.x > DeviceInfo.viewWidth - (DeviceInfo.viewWidth >> 3) || onScreen.y < DeviceInfo.viewHeight >> 3 || onScreen.y > DeviceInfo.viewHeight - (DeviceInfo.viewHeight >> 3);
            if (nearEdge) {
                // Scrolling centres the view on the cursor: with viewWidth 240, an on-screen x of
                // 20 is below 30 and the view's left moves to pixelPos.x - 120.
                Mover.scrollTo(pixelPos.x - (DeviceInfo.viewWidth >> 1), pixelPos.y - (DeviceInfo.viewHeight >> 1), false);
            }
            dirty = false;
        } else {
            holdTime = 0;
        }
        // Skill modes keep their value, and the animation countdown below is also skipped for
        // them.
        if (mode >= 3) {
            return;
        }
        if (!map.area.contains(cellPos) || !map.isSelectable(cellPos.x, cellPos.y, DeviceInfo.currentPlayer)) {
            mode = 1;
        } else {
            mode = 0;
            int slot = map.unitAt(cellPos.x, cellPos.y);
            if (slot >= 0 && map.units.items[slot].owner == DeviceInfo.currentPlayer && map.units.items[slot].energy >= 10) {
                mode = 2;
            }
        }
        // With frameCount(mode) equal to 4, animFrame runs 3, 2, 1, 0, then back to 3.
        if (animFrame > 0) {
            animFrame--;
            return;
        }
        animFrame = DeviceInfo.frameCount(mode) - 1;
    }

    public static void draw(Graphics g) {
        int off_x = Mover.view.left;
        int off_y = Mover.view.top;
        GameMap map = DeviceInfo.game.map;
        switch (mode) {
            case 0:
                // Tile variant 0 marks a cell with no unit that is not blocked; any other cell
                // gets variant 1.
                if (map.unitAt(cellPos.x, cellPos.y) == -1 && !map.isBlocked(cellPos.x, cellPos.y)) {
                    DeviceInfo.drawTile(g, 3, 0, cellPos.x * 24 - off_x, cellPos.y * 24 - off_y);
                } else {
                    DeviceInfo.drawTile(g, 3, 1, cellPos.x * 24 - off_x, cellPos.y * 24 - off_y);
                }
                DeviceInfo.drawSprite(g, 0, animFrame, pixelPos.x - off_x, pixelPos.y - off_y - 11);
                return;
            case 1:
                // animFrame may still hold a frame index from a mode whose sprite has more frames,
                // so it is capped before drawing.
                if (animFrame >= DeviceInfo.frameCount(1)) {
                    animFrame = DeviceInfo.frameCount(1) - 1;
                }
                DeviceInfo.drawSprite(g, 1, animFrame, pixelPos.x - off_x, pixelPos.y - off_y - 11);
                return;
            case 2:
                DeviceInfo.drawTile(g, 3, 0, cellPos.x * 24 - off_x + 2, cellPos.y * 24 - off_y + 2);
                DeviceInfo.drawSprite(g, 2, animFrame, pixelPos.x - off_x, pixelPos.y - off_y - 11);
                return;
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                break;

            default:
                return;
        }
        // A cell that fails canTarget shows only a variant-1 tile, with no area and no icon.
        if (!map.canTarget(cellPos.x, cellPos.y, 8)) {
            DeviceInfo.drawTile(g, 3, 1, cellPos.x * 24 - off_x, cellPos.y * 24 - off_y);
            return;
        }
        byte[][] highlight;
        switch (mode) {
            case 10:
                highlight = FirstSkill.area;
                break;
            case 11:
                highlight = SecondSkill.area;
                break;
            case 12:
                highlight = ThirdSkill.area;
                break;
            case 13:
                highlight = FourthSkill.area;
                break;
            case 14:
                highlight = FifthSkill.area;
                break;
            default:
                highlight = FirstSkill.area;
                break;
        }
        // The area table is square and centred on the cursor; a 5 by 5 table gives half 2, so
        // column 0 lands two cells left of the cursor. Negative entries mark cells left out of the
        // area.
        int half = (highlight.length - 1) >> 1;
        for (int col = 0; col < highlight.length; ++col) {
            for (int row = 0; row < highlight.length; ++row) {
                if (highlight[col][row] < 0) continue;
                DeviceInfo.drawTile(g, 3, 0, (cellPos.x - half + col) * 24 - off_x, (cellPos.y - half + row) * 24 - off_y);
            }
        }
        // bx and by sit 2 pixels up and left of the cell corner, so bx + 12 places the icons 10
        // pixels into the cell; sprite 34 is drawn first and the mode's icon on top of it.
        int bx = cellPos.x * 24 - off_x - 2;
        int by = cellPos.y * 24 - off_y - 2;
        int icon = 0;
        switch (mode) {
            case 10:
                icon = 20;
                break;
            case 11:
                icon = 21;
                break;
            case 12:
                icon = 15;
                break;
            case 13:
                icon = 22;
                break;
            case 14:
                icon = 23;
                break;
            default:
                break;
        }
        DeviceInfo.drawSprite(g, 34, 0, bx + 12, by + 12);
        DeviceInfo.drawSprite(g, icon, 0, bx + 12, by + 12);
    }
}
