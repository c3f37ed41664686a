/*
 * Stand-in for the maker's reader SDK (a whole reader engine, not served): delivers each action to
 * the observers that are added and enabled.
 */
package com.sollario.reader_sdk.component.action;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActionManager {

    private final List<IActionObserver> observers = new CopyOnWriteArrayList<>();

    private final List<IActionObserver> disabled = new CopyOnWriteArrayList<>();

    public void addObserver(IActionObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(IActionObserver observer) {
        observers.remove(observer);
        disabled.remove(observer);
    }

    public void enableObserver(IActionObserver observer) {
        disabled.remove(observer);
    }

    public void disableObserver(IActionObserver observer) {
        if (!disabled.contains(observer)) {
            disabled.add(observer);
        }
    }

    public void notify(Action action) {
        for (IActionObserver observer : observers) {
            if (!disabled.contains(observer)) {
                observer.handleAction(action);
            }
        }
    }
}
