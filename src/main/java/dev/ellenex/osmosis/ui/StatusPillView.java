/*
 * Builds a vertical card that shows a CameraStatus. It has a title row with the battery percent
 * and an icon, a horizontal battery bar, and a container of detail rows, each a colored dot plus
 * one line of text. The constructor creates these child views once and keeps them in final fields.
 * bindStatus fills them and can be called again, because it clears and rebuilds the detail rows
 * each time. Colors resolved in the constructor are shared by every bind. Battery, storage and
 * power rows pick green, warn or low colors by fixed thresholds.
 */
package dev.ellenex.osmosis.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnerex.galnerex_mobile.R;

import java.util.ArrayList;

import unnamed.CameraStatus;
import unnamed.FontParser;
import unnamed.Frame;
import unnamed.CharUtil;

public final class StatusPillView extends LinearLayout {
    public final int primaryTextColor;
    public final int secondaryTextColor;
    public final int trackColor;
    public final int outlineColor;
    public final int greenColor;
    public final int warnColor;
    public final int lowColor;

    public final TextView titleView;
    public final TextView percentView;
    public final ProgressBar batteryBar;
    public final LinearLayout detailsContainer;

    public StatusPillView(Context context) {
        this(context, null);
    }

    public StatusPillView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Theme colors are read once through FontParser.themeColorOrDefault, with the literal ARGB
        // value as the fallback argument. Since the fields are final, a theme change after
        // construction does not reach them.
        primaryTextColor = FontParser.themeColorOrDefault(getContext(), R.attr.colorOnSurface, 0xFF2B2722);
        secondaryTextColor = FontParser.themeColorOrDefault(getContext(), R.attr.colorOnSurfaceVariant, 0xFF8C867D);
        trackColor = FontParser.themeColorOrDefault(getContext(), R.attr.colorSurfaceVariant, 0xFFE2DCD2);
        outlineColor = FontParser.themeColorOrDefault(getContext(), R.attr.colorOutline, 0xFFD8D2C8);
        // Semantic status colors.
        greenColor = context.getColor(R.color.osmo_green);
        warnColor  = context.getColor(R.color.osmo_warn);
        lowColor   = context.getColor(R.color.osmo_low);

        setOrientation(VERTICAL);
        setBackground(context.getDrawable(R.drawable.pill_bg));
        setPadding(dpToPx(20), dpToPx(16), dpToPx(20), dpToPx(16));
        setElevation(dpToPx(6));

        // Title row: title + battery percent.
        titleView = createTextView(17f, true, primaryTextColor);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        percentView = createTextView(15f, true, primaryTextColor);

        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setOrientation(HORIZONTAL);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        // Width 0 with weight 1 gives the title all the space the percent view leaves. A long
        // title then ellipsizes instead of pushing the percent out of view.
        titleRow.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        titleRow.addView(percentView);
        addView(titleRow);

        batteryBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A max of 100 matches the percent scale, so the battery level can serve directly as
        // progress.
        batteryBar.setMax(100);
        batteryBar.setProgressDrawable(context.getDrawable(R.drawable.battery_progress));
        LayoutParams barLp = new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(8));
        barLp.topMargin = dpToPx(12);
        addView(batteryBar, barLp);

        detailsContainer = new LinearLayout(context);
        detailsContainer.setOrientation(VERTICAL);
        LayoutParams detailsLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        detailsLp.topMargin = dpToPx(12);
        addView(detailsContainer, detailsLp);
    }

    public final int dpToPx(int dp) {
        // The cast truncates toward zero: 6 dp at density 2.625 is 15.75, which gives 15 px.
        return (int)(dp * getResources().getDisplayMetrics().density);
    }

    public final TextView createTextView(float sizeSp, boolean bold, int color) {
        TextView tv = new TextView(getContext());
        tv.setTextColor(color);
        // Sizes are in sp, so all text built here follows the user's font scale.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        if (bold) tv.setTypeface(Typeface.DEFAULT_BOLD);
        return tv;
    }

    public final void bindStatus(String title, String badge,
                           CameraStatus status, boolean shouldShowPowerTelemetry) {

        int totalSDSpace = status.sdTotal;
        boolean isCharging = status.charging;

        titleView.setText(title);

        int level = status.batteryLevel;
        // Levels outside 0..100 count as unknown and show a dash. For example, -1 shows a dash,
        // while 42 shows 42%.
        String percentText = (level < 0 || level > 100) ? "—" : level + "%";
        percentView.setText(percentText);
        int iconRes = 0;
        if (level >= 0 && level <= 100) {
            iconRes = isCharging ? R.drawable.ic_battery_charging : R.drawable.ic_battery;
        }
        // mutate gives this drawable its own state, so the bounds and tint set below do not leak
        // to other drawables from the same resource.
        Drawable batteryIcon = iconRes == 0 ? null : getContext().getDrawable(iconRes).mutate();
        if (batteryIcon != null) {
            //size the icon to the text height, keeping its aspect ratio, and tint it
            Paint.FontMetricsInt fm = percentView.getPaint().getFontMetricsInt();
            // The icon's height equals the text's ascent-to-descent span. For a 24x48 icon and a
            // 20 px span, the width is 20*24/48 = 10 in integer math. An icon with no intrinsic
            // height falls back to a square.
            int size = fm.descent - fm.ascent;
            int w = batteryIcon.getIntrinsicHeight() > 0
                      ? (size * batteryIcon.getIntrinsicWidth() / batteryIcon.getIntrinsicHeight())
                      : size;
            batteryIcon.setBounds(0, 0, w, size);
            batteryIcon.setTint(primaryTextColor);
        }
        // A null icon for an unknown level also clears any icon left from an earlier bind.
        percentView.setCompoundDrawablesRelative(batteryIcon, null, null, null);
        percentView.setCompoundDrawablePadding(dpToPx(5));

        // The level goes through CharUtil.coerceInInt with the bar's 0..100 bounds before it
        // becomes progress.
        batteryBar.setProgress(CharUtil.coerceInInt(level, 0, 100));
        // Charging always uses green. Otherwise 36 and up is green, 16..35 is warn and 0..15 is
        // low. A negative level uses the track color, so the bar fades into its background. A
        // level above 100 is not negative, so it goes to green.
        int barColor = (level < 0) ? trackColor
                                    : isCharging ? greenColor
                                    : (level > 35) ? greenColor
                                    : (level > 15) ? warnColor
                                    : lowColor;
        batteryBar.setProgressTintList(ColorStateList.valueOf(barColor));

        // Rows from an earlier bind are cleared so that repeated calls do not stack duplicates.
        // The badge row is always first and always green.
        detailsContainer.removeAllViews();
        addDetailRow(badge, greenColor);

        ArrayList<Frame<String, Integer, Integer>> storage = new ArrayList<>();
        int SDTotalSpace = status.sdFree;
        // The SD card and internal storage entries are added only when their total is positive.
        if (totalSDSpace > 0) {
            storage.add(new Frame<>(getContext().getString(R.string.sd_card),
                    SDTotalSpace,
                    totalSDSpace));
        }
        int PhoneTotalSpace = status.internalFree;
        int totalPhoneSpace = status.internalTotal;
        if (totalPhoneSpace > 0) {
            storage.add(new Frame<>(getContext().getString(R.string.internal_storage),
                    PhoneTotalSpace,
                    totalPhoneSpace));
        }
        // The generic storage entry is the fallback when neither total is positive. It is added
        // without checking its values, so the loop must handle unknown numbers.
        if (storage.isEmpty()) {
            storage.add(new Frame<>(getContext().getString(R.string.storage), status.storageFree, status.storageTotal));
        }

        for (Frame<String, Integer, Integer> frame : storage) {
            String label = frame.first;
            int freeMiB = frame.second;
            int totalMiB = frame.third;

            int dotColor = outlineColor;
            // The dot keeps the outline color unless free is known and total is positive. A free
            // ratio below 8% is low, below 20% is warn, and anything else is green. For example,
            // 2048 of 16384 MiB is 0.125, which gives warn.
            if (freeMiB >= 0 && totalMiB > 0) {
                float ratio = freeMiB / (float)totalMiB;
                if (ratio < 0.08f) {
                    dotColor = lowColor;
                }
                else if (ratio < 0.2f) {
                    dotColor = warnColor;
                }
                else {
                    dotColor = greenColor;
                }
            }

            String line;
            // A negative free value means unknown, so the line carries only the label.
            if (freeMiB < 0) {
                line = getContext().getString(R.string.storage_line_unknown, label);
            }
            else {
                // Values arrive in MiB, and dividing by 1024 gives GiB: 2048 MiB becomes 2.0.
                float freeGiB = freeMiB / 1024f;
                // Without a positive total, only the free amount is shown.
                if (totalMiB > 0) {
                    line = getContext().getString(R.string.storage_line_total, label, freeGiB, totalMiB / 1024f);
                }
                else {
                    line = getContext().getString(R.string.storage_line_free, label, freeGiB);
                }
            }
            addDetailRow(line, dotColor);
        }

        // The power row appears only when the caller asks for it and the voltage is positive. Its
        // dot is green while charging and the outline color otherwise.
        if (shouldShowPowerTelemetry) {
            int voltageMillivolts = status.voltageMillivolts;
            if (voltageMillivolts > 0) {
                int dotColor = isCharging ? greenColor : outlineColor;
                // String.format uses the default locale, so the decimal separator can differ. 3850
                // mV gives 3.85 V.
                String volts = String.format("%.2f V", voltageMillivolts / 1000f);
                String amps;
                int currentMilliamps = status.current;
                // A positive current is shown as charging. A negative one is shown as drawing,
                // with the sign removed, so -420 passes 420. Zero uses the idle text.
                if (currentMilliamps > 0) {
                    amps = getContext().getString(R.string.power_charging, currentMilliamps);
                }
                else if (currentMilliamps < 0) {
                    amps = getContext().getString(R.string.power_drawing, -currentMilliamps);
                }
                else {
                    amps = getContext().getString(R.string.power_idle);
                }
                String dockedSuffix = status.docked ? getContext().getString(R.string.power_docked_suffix) : "";
                // The line is volts, a middle-dot separator, the current text, and the docked
                // suffix when status.docked is set.
                addDetailRow(volts + " · " + amps + dockedSuffix, dotColor);
            }
        }
    }

    /** A small colored dot + one line of muted text. */
    public final void addDetailRow(String text, int dotColor) {
        View dot = new View(getContext());
        // Every row uses the same status_dot drawable, tinted per row through the background tint
        // list.
        dot.setBackground(dot.getContext().getDrawable(R.drawable.status_dot));
        dot.setBackgroundTintList(ColorStateList.valueOf(dotColor));

        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // The dot is a fixed 6 dp square with an 8 dp gap before the text.
        LinearLayout.LayoutParams dotLp = new LinearLayout.LayoutParams(dpToPx(6), dpToPx(6));
        dotLp.rightMargin = dpToPx(8);
        row.addView(dot, dotLp);

        TextView t = createTextView(12f, false, secondaryTextColor);
        t.setText(text);
        row.addView(t);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = dpToPx(7);
        // The 7 dp top margin spaces each row from the one above; the first row is spaced from the
        // container's top.
        detailsContainer.addView(row, lp);
    }
}
