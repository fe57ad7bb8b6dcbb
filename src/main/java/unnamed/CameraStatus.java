/*
 * Holds one battery, storage and power report. copy builds the next report from an old one,
 * keeping only the fields chosen by a bit mask.
 */
package unnamed;

/**
 * The camera's latest battery, storage and power report. Sizes are in MiB; -1 means unknown.
 */
public final class CameraStatus {
    public final int batteryLevel;
    public final int storageFree;
    public final int storageTotal;
    public final int sdTotal;
    public final int sdFree;
    public final int internalTotal;
    public final int internalFree;
    public final String model;
    public final int voltageMillivolts;
    /** Milliamps: positive while charging, negative while drawing. */
    public final int current;
    public final boolean docked;
    public final boolean charging;

    public CameraStatus(int batteryLevel, int storageFree, int storageTotal, int sdTotal, int sdFree,
            int internalTotal, int internalFree, String model, int voltageMillivolts, int current,
            boolean docked, boolean charging) {
        this.batteryLevel = batteryLevel;
        this.storageFree = storageFree;
        this.storageTotal = storageTotal;
        this.sdTotal = sdTotal;
        this.sdFree = sdFree;
        this.internalTotal = internalTotal;
        this.internalFree = internalFree;
        this.model = model;
        this.voltageMillivolts = voltageMillivolts;
        this.current = current;
        this.docked = docked;
        this.charging = charging;
    }

    /** Nothing reported yet. */
    public CameraStatus() {
        // Unknown levels and free sizes are -1; totals, voltage and current are 0; model is null
        // and the flags are false.
        this(-1, -1, 0, 0, -1, 0, -1, null, 0, 0, false, false);
    }

    /**
     * A copy with new values; bit i of keep set (in field order) keeps st's field i instead.
     */
    public static CameraStatus copy(CameraStatus st, int batteryLevel, int storageFree, int storageTotal,
            int sdTotal, int sdFree, int internalTotal, int internalFree, String model,
            int voltageMillivolts, int current, boolean docked, boolean charging, int keep) {
        // For example, keep = 1 | 128 = 129 takes battery level and model from st and everything
        // else from the arguments; keep 0 uses only the arguments, and 4095 copies st whole.
        return new CameraStatus(
                (keep & 1) != 0 ? st.batteryLevel : batteryLevel,
                (keep & 2) != 0 ? st.storageFree : storageFree,
                (keep & 4) != 0 ? st.storageTotal : storageTotal,
                (keep & 8) != 0 ? st.sdTotal : sdTotal,
                (keep & 16) != 0 ? st.sdFree : sdFree,
                (keep & 32) != 0 ? st.internalTotal : internalTotal,
                (keep & 64) != 0 ? st.internalFree : internalFree,
                (keep & 128) != 0 ? st.model : model,
                (keep & 256) != 0 ? st.voltageMillivolts : voltageMillivolts,
                (keep & 512) != 0 ? st.current : current,
                (keep & 1024) != 0 ? st.docked : docked,
                (keep & 2048) != 0 ? st.charging : charging);
    }
}
