/*
 * Single-method callback that receives the integer position of the item being completed.
 */
package startup.com.mytargets.adapters;

public interface CompleteListener {
    public void onComplete(int position);
}
