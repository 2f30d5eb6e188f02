package qualeren.mobi.observer;

/**
 * Adds nothing to MainActivity; it runs that activity's behaviour under its own class name.
 */
public class ActivityHome extends MainActivity {


}
