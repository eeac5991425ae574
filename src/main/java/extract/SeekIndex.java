/*
 * Describes seeking in a stream; StreamSeeker.createSeekMap returns one.
 */
package extract;

public interface SeekIndex {
}
