/*
 * Two overlay positions, each carrying a fixed text label.
 */
package unnamed;

public enum OverlayPosition {
  TOP_OVERLAYS("SystemUiOverlay.top"),
  BOTTOM_OVERLAYS("SystemUiOverlay.bottom");

  OverlayPosition(String label) {
    this.label = label;
  }

  public final String label;
}
