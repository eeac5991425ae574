package observable;

import androidx.lifecycle.a0_2;
import androidx.lifecycle.s_2;
import androidx.lifecycle.z_2;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A value that observers watch. e holds the data (z_2.k_3 until a value is set) and c the number
 * of active observers; the first observer makes it active and the last one leaving inactive.
 */
public abstract class LiveValue {
    public Object e = z_2.k_3;
    public int c;
    private final LinkedHashMap<a0_2, s_2> observers = new LinkedHashMap<>();

    public void observe(s_2 owner, a0_2 observer) {
        if (observers.containsKey(observer)) {
            return;
        }
        observers.put(observer, owner);
        if (c++ == 0) {
            onActive();
        }
        if (e != z_2.k_3) {
            observer.a(e);
        }
    }

    public void removeObserver(a0_2 observer) {
        if (observers.remove(observer) != null && --c == 0) {
            onInactive();
        }
    }

    /** Keeps the value and hands it to every observer; call it on the main thread. */
    public void setValue(Object value) {
        e = value;
        for (a0_2 observer : new ArrayList<>(observers.keySet())) {
            observer.a(value);
        }
    }

    public void onActive() {
    }

    public void onInactive() {
    }
}
