/*
 * Holds one fixed public array of integer attribute identifiers that other code reads by index.
 */
package unnamed;

public abstract class AttrIds {
  public static final int[] attrIds = new int[] {
      16842948,
      16842987,
      16842993,
      2130969040,
      2130969041,
      2130969042,
      2130969043,
      2130969044,
      2130969196,
      2130969492,
      2130969553,
      2130969566,
  };
}
