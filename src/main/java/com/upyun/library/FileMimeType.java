/*
 * Sniffs the image type once, in the constructor, from the first 12 bytes of the file, and keeps
 * the result in a final field. An unreadable file, a short read or an unknown signature all leave
 * it null.
 */
package com.upyun.library;

import com.upyun.library.bean.FileType;
import com.upyun.library.bean.MimeType;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The image type of a file read from its first bytes (JPEG, PNG, GIF, WebP); null for anything
 * else.
 */
public class FileMimeType {
    private final MimeType mimeType;

    public FileMimeType(String path) {
        // Twelve bytes are needed because the WebP test checks bytes 8 to 11.
        byte[] head = new byte[12];
        int n = 0;
        try (InputStream in = new FileInputStream(path)) {
            n = in.read(head);
        } catch (IOException e) {
            n = 0;
        }
        // A single read that returns fewer than 12 bytes, or -1 for an empty file, gives null
        // without calling detect.
        mimeType = n < 12 ? null : detect(head);
    }

    private static MimeType detect(byte[] b) {
        // Java bytes are signed, so masking with 0xff lets high values compare against unsigned
        // literals. The tests run in order and the first match wins.
        if ((b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 && (b[2] & 0xff) == 0xff) {
            return new MimeType("image/jpeg", "jpg", FileType.CYMimeTypeFileTypeJpg);
        }
        if ((b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return new MimeType("image/png", "png", FileType.CYMimeTypeFileTypePng);
        }
        if (b[0] == 'G' && b[1] == 'I' && b[2] == 'F' && b[3] == '8') {
            return new MimeType("image/gif", "gif", FileType.CYMimeTypeFileTypeGif);
        }
        if (b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F' && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') {
            return new MimeType("image/webp", "webp", FileType.CYMimeTypeFileTypeWebp);
        }
        return null;
    }

    public MimeType getMimeType() {
        return mimeType;
    }
}
