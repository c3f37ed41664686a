/*
 * A single process-wide flag that is false when the class loads and is changed only from outside
 * this class.
 */
package com.sollario.feedapp.metering;

/**
 * Whether the reader has gone past the metering limit; the readers report it when they close and
 * clear it.
 */
public class UserMetering {

    public static boolean hasExceded = false;
}
