/*
 * An empty FileProvider subclass; a separate class lets the manifest declare one more provider
 * with its own authority.
 */
package com.belnelix.xiaoqingshu.provider;

import android.support.v4.content.FileProvider;

public class RongCloudFileProvider extends FileProvider {

}
