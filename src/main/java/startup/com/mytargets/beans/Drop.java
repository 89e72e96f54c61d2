/*
 * A model of one drop: a text, two long values and a completion flag behind plain accessors. The
 * test suite shows its table keyed and indexed on added, with only what nullable, and columns in
 * field order.
 */
package startup.com.mytargets.beans;

import io.realm.RealmObject;

public class Drop extends RealmObject {

    private String what;
    private long added;
    private long when;
    private boolean completed;

    public Drop() {
    }

    public String getWhat() {
        return what;
    }

    public void setWhat(String what) {
        this.what = what;
    }

    public long getAdded() {
        return added;
    }

    public void setAdded(long added) {
        this.added = added;
    }

    public long getWhen() {
        return when;
    }

    public void setWhen(long when) {
        this.when = when;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
}
