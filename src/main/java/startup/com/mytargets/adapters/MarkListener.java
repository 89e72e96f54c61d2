/*
 * Single-method callback that receives the integer position of the item being marked.
 */
package startup.com.mytargets.adapters;

public interface MarkListener {

    public void onMark(int position);
}
