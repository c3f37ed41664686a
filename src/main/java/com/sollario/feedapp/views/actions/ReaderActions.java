/*
 * Wraps one toolbar action's icon drawable id and label in a final State; ToolbarActionHelper
 * builds one of these for each toolbar value, and nothing here changes it afterwards.
 */
package com.sollario.feedapp.views.actions;

/**
 * How a reader toolbar action is shown.
 */
public class ReaderActions {

    public final State defaultState;

    public ReaderActions(int icon, String label) {
        defaultState = new State(icon, label);
    }

    public static class State {
        public final int icon;
        public final String label;

        public State(int icon, String label) {
            this.icon = icon;
            this.label = label;
        }
    }
}
