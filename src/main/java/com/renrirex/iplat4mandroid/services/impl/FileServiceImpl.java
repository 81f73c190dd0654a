/*
 * Answers the extension checks by upper-casing the given extension and comparing it against fixed
 * lists, so matching ignores case. Each method returns true on the first match and false
 * otherwise. The input must have no leading dot, since ".jpg" upper-cases to ".JPG" and matches
 * nothing.
 */
package com.renrirex.iplat4mandroid.services.impl;

import com.renrirex.iplat4mandroid.services.FileService;

public class FileServiceImpl implements FileService {
    @Override
    public boolean isFileIsImage(String str) {
        // A null extension throws NullPointerException here, and an empty one returns false. For
        // example, "Jpeg" becomes "JPEG" and matches the fourth check.
        if (str.toUpperCase().equals("JPG")) {
            return true;
        }
        if (str.toUpperCase().equals("PNG")) {
            return true;
        }
        if (str.toUpperCase().equals("GIF")) {
            return true;
        }
        if (str.toUpperCase().equals("JPEG")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isFileIsDocument(String str) {
        // TIF is in this document list rather than the image list, so isFileIsImage returns false
        // for it.
        if (str.toUpperCase().equals("TIF")) {
            return true;
        }
        if (str.toUpperCase().equals("DOC")) {
            return true;
        }
        if (str.toUpperCase().equals("DOCX")) {
            return true;
        }
        if (str.toUpperCase().equals("TXT")) {
            return true;
        }
        if (str.toUpperCase().equals("XLS")) {
            return true;
        }
        if (str.toUpperCase().equals("XLSX")) {
            return true;
        }
        if (str.toUpperCase().equals("PDF")) {
            return true;
        }
        if (str.toUpperCase().equals("WPS")) {
            return true;
        }
        if (str.toUpperCase().equals("PPT")) {
            return true;
        }
        if (str.toUpperCase().equals("PPTX")) {
            return true;
        }
        if (str.toUpperCase().equals("ET")) {
            return true;
        }
        if (str.toUpperCase().equals("DPS")) {
            return true;
        }
        if (str.toUpperCase().equals("HTML")) {
            return true;
        }
        if (str.toUpperCase().equals("HTM")) {
            return true;
        }
        if (str.toUpperCase().equals("RTF")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isFileIsZip(String str) {
        // Only the extension ZIP, in any case, counts; other archive extensions such as RAR or 7Z
        // return false.
        if (str.toUpperCase().equals("ZIP")) {
            return true;
        }
        return false;
    }
}
