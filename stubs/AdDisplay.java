import java.util.Hashtable;
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad SDK's AdDisplay: the SDK can't be had here, so this shows no ad and the
 * game's screen stays where it is.
 */
public class AdDisplay {
    public AdDisplay(MIDlet midlet, Hashtable options) {
    }
}
