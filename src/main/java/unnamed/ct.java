package unnamed;

/** A value held by an at. */
public class ct {
}
