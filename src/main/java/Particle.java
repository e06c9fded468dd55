/**
 * One mark of the snow trail behind a rider, shown while its life lasts.
 */
public class Particle {
    /**
     * Frames a mark stays; with eight marks spawned one a frame the trail never breaks.
     */
    private static final int LIFE = 8;
    public int x;
    public int y;
    public int life;
    public int offset;

    public void spawn(int x, int y) {
        this.x = x;
        this.y = y;
        life = LIFE;
    }
}
