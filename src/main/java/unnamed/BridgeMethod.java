package unnamed;

/**
 * The method-call handler under the name the app's handlers use.
 */
public interface BridgeMethod extends CallHandler {
}
