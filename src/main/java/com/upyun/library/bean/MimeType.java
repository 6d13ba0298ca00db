package com.upyun.library.bean;

/**
 * A file's MIME type ("image/png"), the extension its upload key gets and its kind.
 */
public class MimeType {
    private final String mime;
    private final String ext;
    private final FileType type;

    public MimeType(String mime, String ext, FileType type) {
        this.mime = mime;
        this.ext = ext;
        this.type = type;
    }

    public String getMime() {
        return mime;
    }

    /**
     * The extension without a dot, e.g. "jpg".
     */
    public String getExt() {
        return ext;
    }

    public FileType getType() {
        return type;
    }
}
