/**
 * An obstacle on the slope. Its size follows its type: 0 and 1 the two kinds of tree, 2 the
 * rock, 3 the ramp that throws the rider into the air, 4 the arrow or ball marker, 5 the rail.
 */
public class Bounds {
    private static final int[] WIDTHS = {45, 50, 80, 156, 40, 30};
    private static final int[] HEIGHTS = {108, 65, 50, 40, 40, 380};
    public int x;
    public int y;
    public int width;
    public int height;
    public int type;
    /**
     * The row the obstacle's bottom reaches.
     */
    public int triggerY;

    public Bounds(int x, int y, int type) {
        reset(x, y, type);
    }

    public void reset(int x, int y, int type) {
        this.x = x;
        this.y = y;
        this.type = type;
        width = WIDTHS[type];
        height = HEIGHTS[type];
        triggerY = y + height;
    }
}
