import java.util.Vector;

/**
 * A map read from a text resource, one row a line: '.' open ground, '#' blocked, a digit a unit
 * of that player on open ground.
 */
public class GameMap {
    /** The map in cells: 0, 0, columns, rows. */
    public Bounds area;
    public UnitList units = new UnitList();
    private String[] rows;

    public GameMap(String name) {
        String text = Loader.read(name);
        Vector lines = new Vector();
        String line;
        while ((line = Loader.entry(text, lines.size())).length() > 0) {
            lines.addElement(line);
        }
        rows = new String[lines.size()];
        lines.copyInto(rows);
        area = new Bounds(0, 0, rows[0].length(), rows.length);
        Vector found = new Vector();
        for (int y = 0; y < rows.length; y++) {
            for (int x = 0; x < rows[y].length(); x++) {
                char ch = rows[y].charAt(x);
                if (ch >= '0' && ch <= '9') {
                    found.addElement(new Unit(ch - '0', x, y));
                }
            }
        }
        units.items = new Unit[found.size()];
        found.copyInto(units.items);
    }

    /** The index in units.items of the unit on the cell, else -1. */
    public int unitAt(int x, int y) {
        for (int i = 0; i < units.items.length; i++) {
            if (units.items[i].x == x && units.items[i].y == y) {
                return i;
            }
        }
        return -1;
    }

    public boolean isBlocked(int x, int y) {
        return area.contains(x, y) && rows[y].charAt(x) == '#';
    }

    /** No unit of another player stands on the cell. */
    public boolean isSelectable(int x, int y, int player) {
        int slot = unitAt(x, y);
        return slot < 0 || units.items[slot].owner == player;
    }

    /** A unit of the current player stands within range cells of the cell, on both axes. */
    public boolean canTarget(int x, int y, int range) {
        for (int i = 0; i < units.items.length; i++) {
            Unit unit = units.items[i];
            if (unit.owner == DeviceInfo.currentPlayer && Math.abs(unit.x - x) <= range && Math.abs(unit.y - y) <= range) {
                return true;
            }
        }
        return false;
    }
}
