// Stand-in for the charting library (com.github.mikephil.charting), written from the app's calls; not the real library.
package com.github.mikephil.charting.formatter;

import java.util.Locale;

public class DefaultValueFormatter extends ValueFormatter {
    private final int digits;

    public DefaultValueFormatter(int digits) { this.digits = digits; }

    @Override
    public String getFormattedValue(float value) { return String.format(Locale.ROOT, "%." + digits + "f", value); }
}
