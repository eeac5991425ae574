/*
 * Maps one long time value to another long time value.
 */
package timing;

public interface TimeMapper {
    long mapTime(long time);
}
