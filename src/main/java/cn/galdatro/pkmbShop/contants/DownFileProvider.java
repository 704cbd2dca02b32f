/*
 * Subclass of the AndroidX FileProvider that adds no behaviour of its own.
 */
package cn.galdatro.pkmbShop.contants;

import androidx.core.content.FileProvider;

public class DownFileProvider extends FileProvider {
}
