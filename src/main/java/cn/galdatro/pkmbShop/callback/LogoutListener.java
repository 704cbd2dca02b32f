/*
 * Single-method callback, taking no arguments, that signals a logout.
 */
package cn.galdatro.pkmbShop.callback;

public interface LogoutListener {
    void onLogout();
}
