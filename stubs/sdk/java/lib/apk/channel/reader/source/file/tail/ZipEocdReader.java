/*
 * readShort puts the low byte first; end of file on either read throws EOFException.
 */
package lib.apk.channel.reader.source.file.tail;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * Working replacement for the small APK library's trailer reader. The trailer sits at the very end
 * of the file: [payload][2-byte little-endian length][MAGIC].
 */
public class ZipEocdReader {
    public static final byte[] MAGIC = {'#', 'C', 'H', 'N', 'L', '#'};

    public static boolean matchesMagic(byte[] bytes) {
        return Arrays.equals(MAGIC, bytes);
    }

    public static short readShort(RandomAccessFile file) throws IOException {
        int low = file.read();
        int high = file.read();
        if ((low | high) < 0) {
            throw new EOFException();
        }
        return (short) (low | (high << 8));
    }
}
