/*
 * Maps an integer kind either to a fresh empty collection or map, or to a clock reading. Kinds 14
 * to 22 answer construct and kinds 25 and 26 answer getTime. Each method throws
 * IllegalStateException for a kind it does not cover, so a given instance serves only one of the
 * two roles.
 */
package codec;

import android.os.SystemClock;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

import json.InstanceConstructor;

/**
 * Kinds 14 to 22 construct the default collection or map for an interface type; kind 25 is the
 * uptime clock and kind 26 the wall clock.
 */
public class KindedFactory implements InstanceConstructor {
    public final int kind;

    public KindedFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Object construct() {
        switch (kind) {
            case 14:
                // With no comparator, elements are kept in natural order and must be mutually
                // Comparable.
                return new TreeSet<>();
            case 15:
                return new LinkedHashSet<>();
            case 16:
                return new ArrayDeque<>();
            case 17:
                return new ArrayList<>();
            case 18:
                // This map rejects null keys and null values.
                return new ConcurrentSkipListMap<>();
            case 19:
                // Like kind 18, this map rejects null keys and null values.
                return new ConcurrentHashMap<>();
            case 20:
                return new TreeMap<>();
            case 21:
            // Kinds 21 and 22 both give a map that keeps insertion order.
            case 22:
                return new LinkedHashMap<>();
            default:
                throw new IllegalStateException("Kind " + kind + " constructs nothing");
        }
    }

    /** The clock's time in milliseconds. */
    public long getTime() {
        switch (kind) {
            case 25:
                // Milliseconds since boot, counting deep sleep; it does not jump when the wall
                // clock is set, so it suits measuring intervals.
                return SystemClock.elapsedRealtime();
            case 26:
                // Wall-clock time, which can jump when the system clock is changed.
                return System.currentTimeMillis();
            default:
                throw new IllegalStateException("Kind " + kind + " is not a clock");
        }
    }
}
