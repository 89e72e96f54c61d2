/*
 * Single-method callback that receives the integer position of the swiped item.
 */
package startup.com.mytargets.adapters;

public interface SwipeListener {
    public void onSwipe(int position);
}
