package com.garretec.handwrite.glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * sign file stream output
 * <p>
 * sign file header: <br />
 * <ol>
 * <li>1A 2A: Magic Number</li>
 * <li>XXXX XXXX: Encode Table, Byte[256]</li>
 * </ol>
 */
public class SignFileOutputStream extends FileOutputStream {

    byte[] encodeTable = new byte[256];

    public SignFileOutputStream(File file) throws IOException {
        super(file);

        for (int i = 0; i < 256; i++)
            encodeTable[i] = (byte) i;

        Random random = new Random();

        for (int i = 0; i < encodeTable.length; i++) {
            int index = random.nextInt(256);

            // Shuffle the encode table by swapping entries
            byte tmp = encodeTable[i];
            encodeTable[i] = encodeTable[index];
            encodeTable[index] = tmp;
        }

        byte[] magic_num = new byte[]{(byte) 0x1A, (byte) 0x2A};
        super.write(magic_num, 0, 2);
        super.write(encodeTable, 0, 256);
    }

    @Override
    public void write(byte[] buffer, int offset, int len) throws IOException {

        for (int i = offset; i < offset + len; i++)
            buffer[i] = encodeTable[buffer[i] & 0xFF];

        super.write(buffer, offset, len);
    }
}
