/*
 * Wraps a Java Class to give a readable name and equality while Kotlin reflection is not
 * available. getSimpleName builds a display name according to the kind of class. equals and
 * hashCode both go through MediaStoreQuery.boxedType, which keeps them consistent. The static
 * block maps each function interface to its zero-based position in a fixed list.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

import kotlin.jvm.functions.*;

public final class ClassReference implements ReflectedClass {
    // Maps each function interface to its index in the list below.
    public static final Map functionArities;
    public final Class type;

    public ClassReference(Class cls) {
        this.type = cls;
    }

    public final String getSimpleName() {
        Class cls = this.type;
        // Anonymous classes have no simple name, so null is returned.
        if (cls.isAnonymousClass()) {
            return null;
        }
        if (cls.isLocalClass()) {
            String simpleName = cls.getSimpleName();
            Method enclosingMethod = cls.getEnclosingMethod();
            if (enclosingMethod != null) {
                // For a local class, the text after the enclosing method or constructor name and a
                // '$' is kept, so a simple name "build$Item" inside method build gives "Item".
                return StringSplitter.substringAfter(simpleName, enclosingMethod.getName() + "$");
            }
            Constructor<?> enclosingConstructor = cls.getEnclosingConstructor();
            if (enclosingConstructor != null) {
                return StringSplitter.substringAfter(simpleName, enclosingConstructor.getName() + "$");
            }

            // When neither enclosing member is known, the text after the last '$' found by
            // StringSplitter.lastIndexOf is kept, and a name with no '$' is returned whole.
            int lastIndexOfDollar = StringSplitter.lastIndexOf(simpleName, '$', 6);
            if (lastIndexOfDollar != -1) {
                return simpleName.substring(lastIndexOfDollar + 1, simpleName.length());
            }
            return simpleName;
        }
        if (cls.isArray()) {
            Class<?> componentType = cls.getComponentType();
            String simpleName2 = null;
            // A primitive component type is mapped through FontParser.kotlinNameOf and gets
            // "Array" appended; other arrays, and primitives with no mapped name, are named just
            // "Array".
            if (componentType.isPrimitive()) {
                String primitiveName = FontParser.kotlinNameOf(componentType.getName());
                if (primitiveName != null) {
                    simpleName2 = primitiveName.concat("Array");
                }
            }
            if (simpleName2 == null) {
                return "Array";
            }
            return simpleName2;
        }
        String kotlinName = FontParser.kotlinNameOf(cls.getName());
        // Classes with no mapped name fall back to the Java simple name.
        if (kotlinName == null) {
            return cls.getSimpleName();
        }
        return kotlinName;
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof ClassReference && MediaStoreQuery.boxedType(this).equals(MediaStoreQuery.boxedType((ClassReference) obj));
    }

    @Override
    public final int hashCode() {
        return MediaStoreQuery.boxedType(this).hashCode();
    }

    @Override
    public final String toString() {
        return this.type.toString() + " (Kotlin reflection is not available)";
    }

    static {
        Iterable functionClasses = ListUtils.listOf(new Class[]{Supplier.class, NextFunction.class, Function2.class, TriFunction.class, Function4.class, Function5.class, Function6.class, Function7.class, Function8.class, Function9.class, Function10.class, Function11.class, Function12.class, Function13.class, Function14.class, Function15.class, Function16.class, Function17.class, Function18.class, Function19.class, Function20.class, Function21.class, Function22.class});
        ArrayList entries = new ArrayList<>(ListUtils.sizeOrDefault(functionClasses));
        int i = 0;
        // Pairs each class with its position, so Supplier maps to 0, Function2 to 2 and Function22
        // to 22; the check throws if the counter ever wraps negative.
        for (Object obj : functionClasses) {
            int i2 = i + 1;
            if (i < 0) {
                throw new ArithmeticException("Index overflow has happened.");
            }
            entries.add(new Pair((Class) obj, Integer.valueOf(i)));
            i = i2;
        }
        functionArities = MapFactory.toMap(entries);
    }
}
