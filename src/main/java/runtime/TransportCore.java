/*
 * Holds five references, each stored once by the constructor as a public final field, so the parts
 * cannot be swapped after the object is built. The constructor stores the arguments as given
 * without checking them, so a null argument stays null.
 */
package runtime;

import codec.KindedFactory;

import provision.InstanceSource;

/** The transport runtime, built from its two clocks, defaults, scheduler and uploader source. */
public class TransportCore {
    public final KindedFactory eventClock;
    public final KindedFactory uptimeClock;
    public final Defaults defaults;
    public final EventScheduler scheduler;
    public final InstanceSource uploaderSource;

    public TransportCore(KindedFactory eventClock, KindedFactory uptimeClock, Defaults defaults,
            EventScheduler scheduler, InstanceSource uploaderSource) {
        this.eventClock = eventClock;
        this.uptimeClock = uptimeClock;
        this.defaults = defaults;
        this.scheduler = scheduler;
        this.uploaderSource = uploaderSource;
    }
}
