/*
 * Holds the styling values of a MaterialButton and builds its background as a RippleDrawable.
 * rebuildBackground wraps a LayerDrawable of two SheetBackgrounds in an InsetDrawable and pairs it
 * with a white mask. The inner surface-stroke layer sits at index 0 and the tinted, stroked
 * background at index 1. getBackgroundLayer and getRippleInner walk back into that fixed
 * structure. setShapeAppearance and updateTints change the existing layers in place, while
 * updateInsets rebuilds the whole background unless built is set.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import com.google.android.material.button.MaterialButton;
import com.galnerex.galnerex_mobile.R;

import java.util.WeakHashMap;

public final class MaterialButtonHelper {
    public final MaterialButton button;
    
    public boolean enabled = true;
    
    public ShapeAppearanceModel shapeModel;
    public PorterDuff.Mode tintMode;
    public ColorStateList backgroundTint;
    public ColorStateList strokeColor;
    public ColorStateList rippleColor;
    
    public int cornerRadius;
    public int borderWidth;
    public int insetLeft;
    public int insetTop;
    public int insetRight;
    public int insetBottom;
    
    public RippleDrawable rippleDrawable;
    /**
     * rebuildBackground applies this value as the elevation of the main background layer.
     */
    public int innerStrokeWidth;
    public boolean toggled;
    public boolean useSurfaceTint = false;
    
    /**
     * When true, updateInsets only shifts the padding and skips the rebuild.
     */
    public boolean built = false;
    
    /**
     * Set by rebuildBackground to the ripple's mask. It uses the same shape model as the other
     * layers.
     */
    public SheetBackground rippleMask;
    public boolean checked = false;
    
    public MaterialButtonHelper(MaterialButton button, ShapeAppearanceModel shape) {
        this.button = button;
        shapeModel = shape;
    }
    
    /**
     * Returns the layer at index 2 when the ripple has more than two layers, otherwise index 1.
     * With the two-layer ripple from rebuildBackground, that is the mask. Returns null until a
     * rebuild has run.
     */
    public final ShapeAppearanceDrawable getRippleInner() {
        RippleDrawable ripple = rippleDrawable;
        if (ripple != null && ripple.getNumberOfLayers() > 1) {
            return
               (ShapeAppearanceDrawable)(rippleDrawable.getNumberOfLayers() > 2 ? rippleDrawable.getDrawable(2) : rippleDrawable.getDrawable(1));
        } else {
            return null;
        }
    }
    
    /**
     * Unwraps ripple layer 0, the InsetDrawable, down to its LayerDrawable. selected true picks
     * index 0, the inner surface-stroke layer; false picks index 1, the main background.
     */
    public final SheetBackground getBackgroundLayer(boolean selected) {
        RippleDrawable ripple = rippleDrawable;
        if (ripple != null && ripple.getNumberOfLayers() > 0) {
            return (SheetBackground) ((LayerDrawable) ((InsetDrawable)
                    rippleDrawable.getDrawable(0)).getDrawable()).getDrawable(!selected ? 1 : 0);
        }
        return null;
    }
    
    /**
     * The model is stored first so that a later rebuild uses it. Before the first rebuild, the
     * getters return null and only the stored model changes.
     */
    public final void setShapeAppearance(ShapeAppearanceModel shape) {
        this.shapeModel = shape;
        if (getBackgroundLayer(false) != null) {
            getBackgroundLayer(false).setShapeAppearanceModel(shape);
        }
        
        if (getBackgroundLayer(true) != null) {
            getBackgroundLayer(true).setShapeAppearanceModel(shape);
        }
        
        if (getRippleInner() != null) {
            getRippleInner().setShapeAppearanceModel(shape);
        }
        
    }
    
    public final void updateInsets(int insetTop, int insetBottom) {
        WeakHashMap viewMap = ViewCompatState.viewMap;
        // Paddings are read before the rebuild so the new padding can be offset by the change in
        // inset.
        int oldPaddingA = this.button.getPaddingStart();
        int oldPaddingB = this.button.getPaddingTop();
        int oldPaddingC = this.button.getPaddingEnd();
        int oldPaddingD = this.button.getPaddingBottom();
        int oldInsetTop = this.insetTop;
        int oldInsetBottom = this.insetBottom;
        this.insetBottom = insetBottom;
        this.insetTop = insetTop;
        if (!this.built) {
            this.rebuildBackground();
        }
        
        // Top and bottom padding shift by the inset change. For example, padding 12 with a top
        // inset going from 6 to 10 gives 16, so the content keeps its place inside the larger
        // inset.
        this.button.setPaddingRelative(oldPaddingA, oldPaddingB + insetTop - oldInsetTop, oldPaddingC, oldPaddingD + insetBottom - oldInsetBottom);
    }
    
    public final void rebuildBackground(){
        // The main layer takes backgroundTint, tintMode only when one is set, and a borderWidth
        // stroke in strokeColor.
        SheetBackground background = new SheetBackground(shapeModel);
        Context context = button.getContext();
        background.state.overlayProvider = new ElevationOverlayProvider(context);
        background.updateElevation();
        background.setTintList(backgroundTint);
        PorterDuff.Mode mode = tintMode;
        if (mode != null) {
            background.setTintMode(mode);
        }
        
        background.state.strokeWidth = borderWidth;
        background.invalidateSelf();
        SheetBackgroundState backgroundState = background.state;
        // The new stroke color is passed on through onStateChange only when it is a different
        // object, compared by reference.
        if (backgroundState.strokeColor != strokeColor) {
            backgroundState.strokeColor = strokeColor;
            background.onStateChange(background.getState());
        }
        
        // The inner layer has a tint of 0 and the same stroke width. Its stroke color is
        // colorSurface when useSurfaceTint is set, and 0 otherwise.
        SheetBackground innerDrawable = new SheetBackground(shapeModel);
        innerDrawable.setTint(0);
        float width = borderWidth;
        int toggledColor = useSurfaceTint ? FontParser.themeColor(button, R.attr.colorSurface) : 0;
        innerDrawable.state.strokeWidth = width;
        innerDrawable.invalidateSelf();
        ColorStateList surfaceStroke = ColorStateList.valueOf(toggledColor);
        SheetBackgroundState innerState = innerDrawable.state;
        if (innerState.strokeColor != surfaceStroke) {
            innerState.strokeColor = surfaceStroke;
            innerDrawable.onStateChange(innerDrawable.getState());
        }
        
        rippleMask = new SheetBackground(shapeModel);
        // The mask is opaque white. RippleDrawable uses only the mask's alpha, so ripples are
        // clipped to the button's shape.
        rippleMask.setTint(0xFFFFFFFF);
        ColorStateList rippleColorStateList = FontParser.toRippleColor(rippleColor);
        Drawable[] layers = new Drawable[]{innerDrawable, background};
        // The insets shrink the visible layers inside the button's bounds, while the mask is
        // passed outside the InsetDrawable.
        InsetDrawable insetRipple = new InsetDrawable(new LayerDrawable(layers), insetLeft, insetTop, insetRight, insetBottom);
        rippleDrawable = new RippleDrawable(rippleColorStateList, insetRipple, rippleMask);
        
        // After installation, getBackgroundLayer(false) reaches the new main layer. Its elevation
        // is updated only when it differs.
        button.setInternalBackground(rippleDrawable);
        SheetBackground layer = this.getBackgroundLayer(false);
        if (layer != null) {
            float elevation = this.innerStrokeWidth;
            SheetBackgroundState layerState = layer.state;
            if (layerState.elevation != elevation) {
                layerState.elevation = elevation;
                layer.updateElevation();
            }
            // The button's current drawable state is copied so the new layer starts with matching
            // state colors.
            layer.setState(this.button.getDrawableState());
        }
    }
    
    /**
     * Re-applies borderWidth and both stroke colors to the existing layers without rebuilding.
     * Before the first rebuild nothing changes, and the inner layer is touched only when the main
     * layer exists.
     */
    public final void updateTints() {
        SheetBackground backgroundDrawable = getBackgroundLayer(false);
        SheetBackground surfaceLayer = getBackgroundLayer(true);
        if (backgroundDrawable != null) {
            float width = borderWidth;
            backgroundDrawable.state.strokeWidth = width;
            backgroundDrawable.invalidateSelf();
            SheetBackgroundState backgroundState = backgroundDrawable.state;
            if (backgroundState.strokeColor != strokeColor) {
                backgroundState.strokeColor = strokeColor;
                backgroundDrawable.onStateChange(backgroundDrawable.getState());
            }
            
            if (surfaceLayer != null) {
                width = borderWidth;
                int toggledColor = useSurfaceTint ? FontParser.themeColor(button, R.attr.colorSurface) : 0;
                surfaceLayer.state.strokeWidth = width;
                surfaceLayer.invalidateSelf();
                ColorStateList surfaceStroke = ColorStateList.valueOf(toggledColor);
                SheetBackgroundState innerState = surfaceLayer.state;
                if (innerState.strokeColor != surfaceStroke) {
                    innerState.strokeColor = surfaceStroke;
                    surfaceLayer.onStateChange(surfaceLayer.getState());
                }
            }
        }
        
    }
}
