/*
 * Single-method callback with no arguments or result, invoked to signal a reset.
 */
package startup.com.mytargets.adapters;

public interface ResetListener {
    public void onReset();
}
