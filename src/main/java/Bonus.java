/**
 * A pickup that animates on the slope: type 1 the star (28-pixel cells), type 2 the strip drawn
 * with heartImage (102-pixel cells). state 1 means it has been taken.
 */
public class Bonus {
    public int x;
    public int y;
    public int width;
    public int height;
    public int type;
    public int state;
    public int tick;
    public int frame;
    /**
     * Above 0 while the bonus may be placed again further down the slope.
     */
    public int count = 1;

    public Bonus(int x, int y, int type) {
        this.x = x;
        this.y = y;
        this.type = type;
        width = type == 2 ? 102 : 28;
        height = type == 2 ? 40 : 26;
    }
}
