/*
 * Reads a .sign file: the constructor checks the two magic bytes, reads the 256-byte table that
 * follows them and inverts it, and the block read then maps each payload byte back through that
 * inverse.
 */
package com.garretec.handwrite.glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * sign file stream input
 * <p>
 * sign file header: <br />
 * <ol>
 * <li>1A 2A: Magic Number</li>
 * <li>XXXX XXXX: Encode Table, Byte[256]</li>
 * </ol>
 */
public class SignFileInputStream extends FileInputStream {

    byte[] decodeTable = new byte[256];

    public SignFileInputStream(File file) throws IOException {
        super(file);

        if (file.length() <= 256) {
            throw new IOException("Not a .sign File");
        }

        byte[] magic_num = new byte[2];

        super.read(magic_num, 0, 2);

        if (magic_num[0] != (byte) 0x1A || magic_num[1] != (byte) 0x2A) {
            throw new IOException("Not a .sign File,Magic num not 0x1A,0x2A");
        }

        byte[] encode_table = new byte[256];
        super.read(encode_table, 0, 256);

        for (int i = 0; i < 256; i++) {
            // Bytes are signed, so & 0xFF gives an index from 0 to 255; if encode_table[5] is
            // 0x80, then decodeTable[0x80] becomes 5.
            decodeTable[encode_table[i] & 0xFF] = (byte) i;
        }
    }

    public SignFileInputStream(String name) throws IOException {
        this(new File(name));
    }

    @Override
    public int read(byte[] buffer, int offset, int len) throws IOException {
        int get_len = super.read(buffer, offset, len);
        // Only the get_len bytes actually filled are decoded; at end of stream get_len is -1, so
        // the loop is skipped.
        for (int i = offset; i < offset + get_len; i++)
            buffer[i] = decodeTable[buffer[i] & 0xFF];
        return get_len;
    }
}
