/*
 * The interface that receives a method channel's calls.
 */
package unnamed;

/**
 * Handles the method calls of a method channel; every call is answered once through result.
 */
public interface CallHandler {
    void onMethodCall(BridgeCall call, BridgeResult result);
}
