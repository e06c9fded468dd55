/**
 * The heart (slot 0) or E icon (slot 1) on the slope; collected is 1 once the rider takes it.
 */
public class Drifter {
    public int x;
    public int y;
    public int collected;

    public Drifter(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
