/*
 * Gives the app its own class name for androidx's FragmentTabHost, passing both constructors
 * straight to the androidx class.
 */
package cn.galdatro.pkmbShop.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 描述：底部选项卡，即androidx的FragmentTabHost
 */
public class FragmentTabHost extends androidx.fragment.app.FragmentTabHost {

    public FragmentTabHost(Context context) {
        super(context);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
