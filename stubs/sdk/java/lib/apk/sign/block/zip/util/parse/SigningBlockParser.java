/*
 * findSigningBlock finds the end-of-central-directory record, takes the central directory offset
 * from it, checks the magic in the 24 bytes just before that offset, and reads the block from
 * there. parseIdValues then walks the pairs, skipping the block's leading 8-byte size and its
 * trailing size and magic.
 */
package lib.apk.sign.block.zip.util.parse;

import android.util.Pair;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

import app.channel.SigningBlockException;

/**
 * Working replacement for the small APK library that ChannelReader uses: finds the APK Signing
 * Block (APK Signature Scheme v2 layout) just before the ZIP central directory and splits it into
 * its id / value pairs.
 */
public class SigningBlockParser {
    private static final int EOCD_SIZE = 22;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    // "APK Sig Block 42" read as two little-endian longs
    private static final long MAGIC_LO = 0x20676953204b5041L;
    private static final long MAGIC_HI = 0x3234206b636f6c42L;

    /**
     * Returns the whole block (both size fields included) and its offset in the file.
     */
    public static Pair<ByteBuffer, Long> findSigningBlock(FileChannel channel) throws IOException, SigningBlockException {
        long cdOffset = centralDirectoryOffset(channel);
        if (cdOffset < 32) {
            throw new SigningBlockException("no room for a signing block");
        }
        ByteBuffer footer = read(channel, cdOffset - 24, 24);
        if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI) {
            throw new SigningBlockException("no signing block magic");
        }
        long size = footer.getLong(0);
        long offset = cdOffset - size - 8;
        if (size < 24 || size > Integer.MAX_VALUE - 8 || offset < 0) {
            throw new SigningBlockException("bad signing block size " + size);
        }
        ByteBuffer block = read(channel, offset, (int) size + 8);
        if (block.getLong(0) != size) {
            throw new SigningBlockException("signing block sizes differ");
        }
        return Pair.create(block, offset);
    }

    /**
     * Each pair is an 8-byte length, then a 4-byte id and the value; the value buffers share the
     * block's array.
     */
    public static Map<Integer, ByteBuffer> parseIdValues(ByteBuffer block) throws SigningBlockException {
        ByteBuffer pairs = block.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        pairs.limit(block.limit() - 24);
        pairs.position(8);
        Map<Integer, ByteBuffer> values = new LinkedHashMap<>();
        while (pairs.hasRemaining()) {
            long length = pairs.remaining() < 8 ? -1 : pairs.getLong();
            if (length < 4 || length > pairs.remaining()) {
                throw new SigningBlockException("bad id-value pair length " + length);
            }
            int id = pairs.getInt();
            ByteBuffer value = pairs.slice();
            value.limit((int) length - 4);
            values.put(id, value);
            pairs.position(pairs.position() + (int) length - 4);
        }
        return values;
    }

    private static long centralDirectoryOffset(FileChannel channel) throws IOException, SigningBlockException {
        long fileSize = channel.size();
        if (fileSize < EOCD_SIZE) {
            throw new SigningBlockException("not a ZIP file");
        }
        int maxComment = (int) Math.min(0xffff, fileSize - EOCD_SIZE);
        ByteBuffer tail = read(channel, fileSize - EOCD_SIZE - maxComment, EOCD_SIZE + maxComment);
        for (int comment = 0; comment <= maxComment; comment++) {
            int pos = maxComment - comment;
            // A candidate only counts if its stored comment length reaches exactly to the end of
            // the file.
            if (tail.getInt(pos) == EOCD_SIGNATURE && (tail.getShort(pos + 20) & 0xffff) == comment) {
                return tail.getInt(pos + 16) & 0xffffffffL;
            }
        }
        throw new SigningBlockException("no ZIP end of central directory");
    }

    private static ByteBuffer read(FileChannel channel, long position, int length) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            if (channel.read(buffer, position + buffer.position()) < 0) {
                throw new EOFException();
            }
        }
        buffer.flip();
        return buffer;
    }
}
