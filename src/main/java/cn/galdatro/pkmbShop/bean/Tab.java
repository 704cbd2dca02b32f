/*
 * An immutable tab description, holding the class to show plus int title and icon values. All
 * fields are final with no setters.
 */
package cn.galdatro.pkmbShop.bean;

/**
 * 主页的选项卡：页面、标题、图标
 */
public class Tab {
    private final Class<?> fragment;
    private final int title;
    private final int icon;

    public Tab(Class<?> fragment, int title, int icon) {
        this.fragment = fragment;
        this.title = title;
        this.icon = icon;
    }

    public Class<?> getFragment() {
        return fragment;
    }

    public int getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
