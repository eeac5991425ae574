/*
 * The media data being read; StreamSeeker.read takes it as its input.
 */
package extract;

public interface MediaInput {
}
