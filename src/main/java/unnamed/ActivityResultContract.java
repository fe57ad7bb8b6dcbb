package unnamed;

/** An activity result contract. */
public abstract class ActivityResultContract {
}
