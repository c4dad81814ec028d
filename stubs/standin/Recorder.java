/*
 * Stand-in helper, not part of any vendor SDK: the stand-ins in stubs/ log each call they get and
 * keep it here, so that the start example and the tests can see what the app asked of them.
 */
package standin;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Recorder {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static void record(String who, String what) {
        Log.i(who, what);
        calls.add(who + " " + what);
    }
}
