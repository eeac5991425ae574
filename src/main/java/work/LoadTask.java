/*
 * A load step that may throw IOException, plus a transform that turns a PendingTask into a result.
 */
package work;

import java.io.IOException;

import tasks.PendingTask;

public interface LoadTask {
    void load() throws IOException;

    Object transform(PendingTask task);
}
