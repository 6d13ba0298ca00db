package com.upyun.library.bean;

/**
 * Kinds of file the upload service tells apart.
 */
public enum FileType {
    CYMimeTypeFileTypeJpg,
    CYMimeTypeFileTypePng,
    CYMimeTypeFileTypeGif,
    CYMimeTypeFileTypeWebp,
    /**
     * FileMimeType never detects this kind; it has no signature there.
     */
    CYMimeTypeFileTypeText
}
