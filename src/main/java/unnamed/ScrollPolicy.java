/*
 * Scroll policies with fixed integer codes 0 to 3, plus a shared converter.
 */
package unnamed;

public enum ScrollPolicy {
  ALWAYS(0),
  IF_CONTENT_SCROLLS(1),
  NEVER(2),
  UNKNOWN(3);

  public final int value;

  ScrollPolicy(int value) {
    this.value = value;
  }

  public static final EnumConverter CONVERTER =
    new EnumConverter(26);
}
