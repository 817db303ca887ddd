/** The units of a map. */
public class UnitList {
    public Unit[] items;
}
