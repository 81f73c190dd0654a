package com.velnevik.icolleague.utils;

import android.support.v4.content.FileProvider;

/**
 * ContentProvider
 */
public class JFileProvider extends FileProvider {
}
