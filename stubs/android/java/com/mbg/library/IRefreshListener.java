/*
 * Stand-in for the outside pull-to-refresh library (package com.mbg.library), which no registry
 * serves. Only what the app uses.
 */
package com.mbg.library;

/**
 * Positive: pulled down at the top (refresh). Negative: pulled up at the end (load more).
 */
public interface IRefreshListener {
    void onPositiveRefresh();

    void onNegativeRefresh();
}
