/*
 * Turns a whole input stream into an in-memory byte array and XORs it in place with a small
 * repeating key, handing the result back as a new stream. The bytes are split into consecutive
 * runs whose lengths follow the Fibonacci sequence, and each run uses the next key byte in turn.
 */
package com.project.mocha_patient.crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamDecryptor {

    // XOR key bytes (placeholder values)
    private byte[] key = new byte[] {
            0, 0, 0, 0
    };

    /**
     * Plain recursive Fibonacci: 0 gives 0, 1 gives 1, 2 gives 1, 3 gives 2, 4 gives 3.
     */
    private long fibonacci(int i){
        if(i <= 1) return i;
        return fibonacci(i - 1) + fibonacci(i - 2);
    }

    /**
     * Returns null instead of throwing when reading fails.
     */
    private byte[] readStreamOrNull(InputStream inputStream) {
        try {
            return readFully(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private byte[] readFully(InputStream inputStream) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        int nRead = -1;

        while ((nRead= inputStream.read()) != -1){
            buffer.write(nRead);
        }

        return buffer.toByteArray();
    }

    public InputStream decryptStream(InputStream inputStream){
        byte[] buffer = readStreamOrNull(inputStream);
        xorBytes(buffer);

        return new ByteArrayInputStream(buffer);
    }

    // XORs consecutive runs of Fibonacci-sized length, each run with the next key byte, in place
    public byte[] xorBytes(byte[] bytes){
        int cursor = 0;
        int keyIndex = 0;

        while(cursor < bytes.length){
            long fibonacci = fibonacci(keyIndex);

            // Clamps the last run to the bytes that remain; for a 5-byte array the runs are 0, 1,
            // 1 and 2 bytes, then fibonacci(4)=3 is cut to 1.
            if(cursor + fibonacci > bytes.length){
                fibonacci = (bytes.length - cursor);
            }
            byte currentKey = key[keyIndex % key.length];
            for(int i = 0; i < fibonacci; i++){
                bytes[cursor++] ^= currentKey;
            }

            keyIndex++;
        }

        return bytes;
    }


}
