/*
 * Stand-in for the maker's reader SDK (a whole reader engine, not served): what the action manager
 * delivers actions to. The answer tells whether the observer handled the action.
 */
package com.sollario.reader_sdk.component.action;

public interface IActionObserver {

    boolean handleAction(Action action);
}
