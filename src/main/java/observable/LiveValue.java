package observable;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A value that observers watch. data holds the value (NOT_SET until a value is set) and
 * activeCount the number of active observers; the first observer makes it active and the last
 * one leaving inactive.
 */
public abstract class LiveValue {
    /** Marks that no value has been set yet. */
    public static final Object NOT_SET = new Object();

    public Object data = NOT_SET;
    public int activeCount;
    private final LinkedHashMap<Observer, LifecycleOwner> observers = new LinkedHashMap<>();

    public void observe(LifecycleOwner owner, Observer observer) {
        if (observers.containsKey(observer)) {
            return;
        }
        observers.put(observer, owner);
        if (activeCount++ == 0) {
            onActive();
        }
        if (data != NOT_SET) {
            observer.onChanged(data);
        }
    }

    public void removeObserver(Observer observer) {
        if (observers.remove(observer) != null && --activeCount == 0) {
            onInactive();
        }
    }

    /** Keeps the value and hands it to every observer; call it on the main thread. */
    public void setValue(Object value) {
        data = value;
        for (Observer observer : new ArrayList<>(observers.keySet())) {
            observer.onChanged(value);
        }
    }

    public void onActive() {
    }

    public void onInactive() {
    }
}
