/*
 * Single-method callback that reports a finished download with an integer code.
 */
package cn.galdatro.pkmbShop.callback;

public interface DownloadCompleteLinstener {
    void onDownloadComplate(int code);
}
