/*
 * Function object that dispatches its one argument by caseId against the stored receiver. Case 0
 * passes a Throwable to a ThrowableHandler. Case 1 asks a MainActivity whether a Uri is allowed
 * and returns that answer. Every other case casts the argument to a String and shows it through
 * the static showStatus of the other MainActivity. All cases except 1 return EmptyResult.INSTANCE.
 */
package unnamed;

import android.net.Uri;

import com.galnerex.galnerex_mobile.MainActivity;

public final class PermissionCallback extends ReflectedFunctionBase implements NextFunction {

    /**
     * Chooses the branch in invoke. Any value other than 0 or 1, negative ones included, shows a
     * status message.
     */
    public final int caseId;

    public PermissionCallback(int arity, Object receiver, Class owner, String name, String signature, int flags, int reserved, int caseId) {
        super(arity, receiver, owner, name, signature, flags, reserved);
        this.caseId = caseId;
    }

    @Override
    public final Object invoke(Object obj) {
        int caseId = this.caseId;
        EmptyResult emptyResult = EmptyResult.INSTANCE;
        Object receiver = this.receiver;
        switch (caseId) {
            case 0: {
                // An argument that is not a Throwable fails this cast with ClassCastException.
                Throwable error = (Throwable) obj;
                ThrowableHandler callback = (ThrowableHandler) receiver;
                callback.onError(error);
                return emptyResult;
            }
            case 1: {
                Uri uri = (Uri) obj;
                // A null Uri throws NullPointerException here, before the receiver is consulted.
                uri.getClass();
                MainActivity activity = (MainActivity) receiver;
                // Returns whatever isAllowedUri gives, unlike the other cases, which return
                // EmptyResult.
                return activity.isAllowedUri(uri);
            }
            case 2: {
                String message = (String) obj;
                message.getClass();
                dev.ellenex.osmosis.ui.MainActivity it = (dev.ellenex.osmosis.ui.MainActivity) receiver;
                // The receiver is only null-checked here. The message is shown through a static
                // call, not through this instance.
                it.getClass();
                dev.ellenex.osmosis.ui.MainActivity.showStatus(message);
                return emptyResult;
            }
            case 3: {
                String message = (String) obj;
                message.getClass();
                dev.ellenex.osmosis.ui.MainActivity it = (dev.ellenex.osmosis.ui.MainActivity) receiver;
                it.getClass();
                dev.ellenex.osmosis.ui.MainActivity.showStatus(message);
                return emptyResult;
            }
            case 4: {
                String message = (String) obj;
                message.getClass();
                dev.ellenex.osmosis.ui.MainActivity it = (dev.ellenex.osmosis.ui.MainActivity) receiver;
                it.getClass();
                dev.ellenex.osmosis.ui.MainActivity.showStatus(message);
                return emptyResult;
            }
            case 5: {
                String message = (String) obj;
                message.getClass();
                dev.ellenex.osmosis.ui.MainActivity it = (dev.ellenex.osmosis.ui.MainActivity) receiver;
                it.getClass();
                dev.ellenex.osmosis.ui.MainActivity.showStatus(message);
                return emptyResult;
            }
            default: {
                String message = (String) obj;
                message.getClass();
                dev.ellenex.osmosis.ui.MainActivity it = (dev.ellenex.osmosis.ui.MainActivity) receiver;
                it.getClass();
                dev.ellenex.osmosis.ui.MainActivity.showStatus(message);
                return emptyResult;
            }
        }
    }
}
