/*
 * Stand-in for the outside pull-to-refresh library (package com.mbg.library), which no registry
 * serves. Only what the app uses.
 */
package com.mbg.library;

public class DefaultPositiveRefreshers {

    public static class PositiveRefresherWithText extends Refresher {
        public PositiveRefresherWithText(boolean darkBackground) {
            super(darkBackground, "下拉刷新", "正在刷新…");
        }
    }
}
