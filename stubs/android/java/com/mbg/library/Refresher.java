/*
 * Stand-in for the outside pull-to-refresh library (package com.mbg.library), which no registry
 * serves. The texts a refresher shows while pulled and while busy.
 */
package com.mbg.library;

import android.graphics.Color;

public class Refresher {
    final String pullText;
    final String busyText;
    final int textColor;

    Refresher(boolean darkBackground, String pullText, String busyText) {
        this.pullText = pullText;
        this.busyText = busyText;
        this.textColor = darkBackground ? Color.WHITE : Color.DKGRAY;
    }
}
