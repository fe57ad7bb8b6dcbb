/*
 * Speed curve of an auto-scroll, computed from start and stop timestamps.
 */
package unnamed;

/** The speed ramp of an auto-scroll: up after startTime, down over rampDownDuration after stopTime. */
public final class ScrollRamp {
    public long startTime;
    public long stopTime;
    public long deltaTime;
    public float stopValue;
    public int rampDownDuration;
    /** Pixels per millisecond at full speed; negative scrolls up. */
    public float velocity;

    /** The ramp's value at time, 0..1. */
    public float valueAt(long time) {
        if (time < startTime) {
            return 0f;
        }
        // With no stop set (negative stopTime), or before the stop, the value rises linearly over
        // 500 ms and caps at 0.5; 250 ms after start gives 0.25.
        if (stopTime < 0 || time < stopTime) {
            return Math.min(1f, (time - startTime) / 500f) * 0.5f;
        }
        // After the stop the value starts at 1 - stopValue and climbs by stopValue across
        // rampDownDuration; with stopValue 0.5 it goes from 0.5 to 1.
        return 1f - stopValue + stopValue * Math.min(1f, (time - stopTime) / (float) rampDownDuration);
    }
}
