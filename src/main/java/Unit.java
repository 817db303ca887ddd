/** A unit on the map: its player, its energy and its cell. */
public class Unit {
    public int owner;
    public int energy = 10;
    public int x;
    public int y;

    public Unit(int owner, int x, int y) {
        this.owner = owner;
        this.x = x;
        this.y = y;
    }
}
