/*
 * Single-method callback with no arguments or result; implementers decide what an add does.
 */
package startup.com.mytargets.adapters;

public interface AddListener {
    public void add();
}
