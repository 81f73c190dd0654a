/*
 * Classifies a bare file extension as an image, a document or a zip archive.
 */
package com.renrirex.iplat4mandroid.services;

public interface FileService {
    boolean isFileIsImage(String str);
    boolean isFileIsDocument(String str);
    boolean isFileIsZip(String str);
}
