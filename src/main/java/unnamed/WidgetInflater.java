/*
 * Creates views for inflation: fixed factory methods return compat versions of common widgets, and
 * createView builds any other View class by name through its (Context, AttributeSet) constructor.
 * Constructors are looked up once and kept in a static cache shared by all instances.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galnerex.galnerex_mobile.R;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class WidgetInflater {
	/**
	 * Matches the two-argument constructor that inflated views provide; a class without a public
	 * one fails in createView.
	 */
	public static final Class[] CONSTRUCTOR_SIGNATURE = {Context.class, AttributeSet.class};

	public static final int[] ON_CLICK_ATTRS = {android.R.attr.onClick};

	public static final int[] ACCESSIBILITY_HEADING_ATTRS = {android.R.attr.accessibilityHeading};
	public static final int[] ACCESSIBILITY_PANE_TITLE_ATTRS = {android.R.attr.accessibilityPaneTitle};
	public static final int[] SCREEN_READER_FOCUSABLE_ATTRS = {android.R.attr.screenReaderFocusable};

	public static final String[] WIDGET_PACKAGE_PREFIXES =
			new String[] {"android.widget.", "android.view.", "android.webkit."};

	/**
	 * Keyed by the bare name without prefix, so once a name resolves under one prefix, later calls
	 * reuse that constructor whatever prefix they pass.
	 */
	public static final HashMap CONSTRUCTOR_CACHE = new HashMap(0);

	/**
	 * createView passes this array unchanged and never fills it, so its two slots are exactly what
	 * the constructor receives.
	 */
	public final Object[] constructorArgs = new Object[2];

    public CompatAutoCompleteTextView createAutoCompleteTextView(Context context, AttributeSet attrs) {
        return new CompatAutoCompleteTextView(context, attrs, R.attr.autoCompleteTextViewStyle);
    }

    public CompatButton createButton(Context context, AttributeSet attrs) {
        return new CompatButton(context, attrs, R.attr.buttonStyle);
    }

    public CompatTextView createTextView(Context context, AttributeSet attrs) {
        return new CompatTextView(context, attrs);
    }

	public CompatImageView createImageView(Context context, AttributeSet attrs) {
		return new CompatImageView(context, attrs);
	}

	public CompatCheckBox createCheckBox(Context context, AttributeSet attrs) {
		return new CompatCheckBox(context, attrs);
	}

	/**
	 * Returns null for every failure: unknown class, a class that is not a View, no matching
	 * constructor, or a constructor that throws. Class.forName is asked not to run static
	 * initializers at lookup.
	 */
	public final View createView(Context context, String name, String prefix) {
		Constructor constructor = (Constructor) CONSTRUCTOR_CACHE.get(name);

		try {
			if (constructor == null) {
				// Class not found in the cache, see if it's real, and try to add it
				Class<? extends View> clazz =
						Class.forName(prefix != null ? (prefix + name) : name, false,
								context.getClassLoader()).asSubclass(View.class);

				constructor = clazz.getConstructor(CONSTRUCTOR_SIGNATURE);
				CONSTRUCTOR_CACHE.put(name, constructor);
			}
			constructor.setAccessible(true);
			return (View) constructor.newInstance(constructorArgs);
		} catch (Exception e) {
			return null;
		}
	}
}
