/*
 * Holds one static Otto Bus that init must create before use. post skips null events and swallows
 * any failure, a missing bus included. register and unregister swallow errors from the bus, but
 * throw NullPointerException before init.
 */
package com.quaratix.spades.base;

import com.squareup.otto.Bus;

import java.util.Objects;

/*
 * Static holder for the shared event bus.
 */
public class BusProvider {

    public static Bus bus;

    private static void requireBus() {
        Objects.requireNonNull(bus, "You must call init() method before you can access bus");
    }

    public static void post(Object event) {
        try {
            requireBus();
            if (event != null) {
                bus.post(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void register(Object object) {
        requireBus();

        try {
            bus.register(object);
        } catch (Exception e) {
        }
    }

    public static void unregister(Object object) {
        requireBus();
        try {
            bus.unregister(object);
        } catch (Exception e) {
        }
    }

    public static void init() {
        BusProvider.bus = new Bus();
    }
}
