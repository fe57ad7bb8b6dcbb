package unnamed;

/** Runs the animations and transitions of one fragment container. */
public final class SpecialEffectsController {
}
