/*
 * Lets a caller replace the corner and edge shape of a drawable.
 */
package unnamed;

/** A drawable whose shape can be replaced. */
public interface ShapeAppearanceDrawable {
    void setShapeAppearanceModel(ShapeAppearanceModel shape);
}
