package com.github.bririlix.commonadapter;

/**
 * Loads the pictures of a row; handed to a row's ViewBinder through ViewHolder.imageLoader.
 */
public interface AdapterImageLoader {
}
