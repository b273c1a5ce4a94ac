/*
 * Serves files through the support FileProvider and adds no behaviour of its own.
 */
package com.bratavia;

import android.support.v4.content.FileProvider;

public class XysjProvider extends FileProvider {

    @Override
    public boolean onCreate() {
        return super.onCreate();
    }
}
