/*
 * Loads the JSON array in the file named by the first argument into drops.realm, updating on, and
 * prints each stored drop. Objects sharing an added value land on one row, so they print once.
 */
package startup.com.mytargets;

import io.realm.DropRealmProxy;
import io.realm.Realm;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import startup.com.mytargets.beans.Drop;

/**
 * Reads a JSON array of drops into a Realm, as Realm's createOrUpdateObjectFromJson does, and
 * prints each drop once.
 */
public class DropsExample {

    public static void main(String[] args) throws Exception {
        Realm realm = Realm.getInstance("drops.realm", Drop.class);
        JSONArray drops = new JSONArray(new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8));
        // Insertion order keeps the printout in file order. A later object with an added value
        // already seen returns a proxy equal to the earlier one, as the test suite's update case
        // shows, so add leaves the set unchanged.
        Set<Drop> stored = new LinkedHashSet<Drop>();
        for (int i = 0; i < drops.length(); i++) {
            JSONObject json = drops.getJSONObject(i);
            try {
                stored.add(DropRealmProxy.createOrUpdateUsingJsonObject(realm, json, true));
            } catch (IllegalArgumentException | JSONException e) {
                // A refused object, such as one with a null when, is reported and the loop goes on
                // with the next one.
                System.err.println("Refused " + json + ": " + e.getMessage());
            }
        }
        for (Drop drop : stored) {
            System.out.println(drop);
        }
        realm.close();
    }
}
