package runtime;

/** Schedules the upload of stored events. */
public interface EventScheduler {
}
