/*
 * Builds the process-wide main-thread coroutine dispatcher once, when the class is initialized. It
 * gathers the candidate factories and takes the first. If the main Looper exists, it wraps an
 * asynchronous Handler on it in the HandlerDispatcher stored in MainDispatcher. A missing factory
 * or main looper is reported through Assertions.fail instead.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public abstract class MainDispatcherLoader {
    public static final HandlerDispatcher MainDispatcher;

    static {
        int i = SystemProps.initValue;
        String property;
        try {
            // Reading a system property can throw SecurityException under a security manager; that
            // case counts as the property being unset.
            property = System.getProperty("kotlinx.coroutines.fast.service.loader");
        } catch (SecurityException unused) {
            property = null;
        }
        if (property != null) {
            Boolean.parseBoolean(property);
        }
        Iterator listIterator;
        try {
            listIterator = Arrays.asList(new AndroidMainFactory[]{new AndroidMainFactory()}).iterator();
        } catch (Throwable th) {
            // Any failure while building the factory list is rethrown as
            // ServiceConfigurationError, with the original as its cause.
            throw new ServiceConfigurationError(th.getMessage(), th);
        }
        listIterator.getClass();
        Sequence sequence = SequencesKt.asSequence(listIterator);
        Object it = null;
        Iterator factoryIterator = SequencesKt.toList(SequencesKt.constrainOnce(sequence)).iterator();
        // Only the first factory is used; with the one-element list above, that is the
        // AndroidMainFactory instance.
        if (factoryIterator.hasNext()) {
            it = factoryIterator.next();
            if (factoryIterator.hasNext()) {
                ((AndroidMainFactory) it).getClass();
                ((AndroidMainFactory) factoryIterator.next()).getClass();
                while (factoryIterator.hasNext()) {
                    ((AndroidMainFactory) factoryIterator.next()).getClass();
                }
            }
        }
        HandlerDispatcher dispatcher = null;
        AndroidMainFactory factory = (AndroidMainFactory) it;
        if(factory != null)
        {
            Looper mainLooper = Looper.getMainLooper();
            if(mainLooper != null)
            {
                // Handler.createAsync marks posted messages asynchronous, so synchronization
                // barriers do not hold them back.
                dispatcher =
                        new HandlerDispatcher(Handler.createAsync(mainLooper), false);
            }else {
                Assertions.fail("The main looper is not available");
            }
        }else {
            Assertions.fail("Module with the Main dispatcher is missing. " +
                    "Add dependency providing the Main dispatcher, " +
                    "e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'");
        }
        // Stays null if Assertions.fail returns instead of throwing.
        MainDispatcher = dispatcher;
    }
}
