/*
 * Stand-in for the outside pull-to-refresh library (package com.mbg.library), which no registry
 * serves. Only what the app uses.
 */
package com.mbg.library;

public class DefaultNegativeRefreshers {

    public static class NegativeRefresherWithNodata extends Refresher {
        public NegativeRefresherWithNodata(boolean darkBackground) {
            super(darkBackground, "上拉加载更多", "正在加载…");
        }
    }
}
