/*
 * Holds five distinct int constants, valued 0 through 4, used as filter modes; NONE is 0.
 */
package startup.com.mytargets.adapters;

public interface Filter {
    public static final int NONE = 0;
    public static final int MOST_TIME_LEFT = 1;
    public static final int LEAST_TIME_LEFT = 2;
    public static final int COMPLETE = 3;
    public static final int INCOMPLETE = 4;
}
