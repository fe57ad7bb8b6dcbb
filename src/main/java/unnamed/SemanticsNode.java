/*
 * Plain holder of a node's id, its value and its range bounds as strings.
 */
package unnamed;

/**
 * The accessibility values of a node: current value and range bounds, as text.
 */
public final class SemanticsNode {
    public int id;
    public String value;
    public String minValue;
    public String maxValue;
}
