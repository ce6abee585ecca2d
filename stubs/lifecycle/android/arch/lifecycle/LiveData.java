/*
 * Stand-in for the android.arch.lifecycle class of the same name, which no served package holds at a
 * version the support library 28 can use. Only the members that the support library calls.
 */
package android.arch.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Every observer added is active until it is removed or its owner is destroyed; each gets the
 * value when it is added (once one is set) and on every change.
 */
public abstract class LiveData<T> {
    private final LinkedHashMap<Observer<? super T>, LifecycleOwner> observers = new LinkedHashMap<>();
    private T value;
    private boolean valueSet;

    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        boolean wasActive = hasActiveObservers();
        observers.put(observer, owner);
        if (!wasActive) {
            onActive();
        }
        if (valueSet) {
            observer.onChanged(value);
        }
    }

    public void removeObserver(Observer<? super T> observer) {
        if (observers.remove(observer) != null && observers.isEmpty()) {
            onInactive();
        }
    }

    public boolean hasActiveObservers() {
        return !observers.isEmpty();
    }

    public T getValue() {
        return value;
    }

    /**
     * Unlike the library, which throws IllegalStateException when this runs off the main thread,
     * this stub never checks the thread.
     */
    protected void setValue(T value) {
        this.value = value;
        valueSet = true;
        for (Observer<? super T> observer : new ArrayList<>(observers.keySet())) {
            LifecycleOwner owner = observers.get(observer);
            if (owner == null) {
                continue; // removed by an earlier observer
            }
            if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                removeObserver(observer);
            } else {
                observer.onChanged(value);
            }
        }
    }

    protected void postValue(final T value) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setValue(value);
            }
        });
    }

    protected void onActive() {
    }

    protected void onInactive() {
    }
}
