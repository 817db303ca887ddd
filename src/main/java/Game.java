public class Game {
    public GameMap map = new GameMap("map.txt");

    /**
     * Uses skill mode - 10 on the area centred on (x, y): where the cell can be targeted, every
     * unit of another player in the area loses that cell's energy, down to 0.
     */
    public void useSkill(int mode, int x, int y, int player) {
        if (!map.canTarget(x, y, 8)) {
            return;
        }
        byte[][] area = new byte[][][] {FirstSkill.area, SecondSkill.area, ThirdSkill.area, FourthSkill.area, FifthSkill.area}[mode - 10];
        int half = (area.length - 1) >> 1;
        for (int i = 0; i < map.units.items.length; i++) {
            Unit unit = map.units.items[i];
            int col = unit.x - x + half;
            int row = unit.y - y + half;
            if (unit.owner != player && col >= 0 && col < area.length && row >= 0 && row < area.length && area[col][row] >= 0) {
                unit.energy = Math.max(0, unit.energy - area[col][row]);
            }
        }
    }
}
