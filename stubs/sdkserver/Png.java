// Stand-in part of the SDK server (see SdkServer): draws the small solid-colour PNG pictures the
// server hands out as icons and logos.
package sdkserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Png {
    private Png() {
    }

    /**
     * A square RGB picture of one colour, e.g. solid(64, 0x3366cc).
     */
    static byte[] solid(int size, int rgb) {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
                for (int y = 0; y < size; y++) {
                    // filter type 0 (none) before each row
                    deflater.write(0);
                    for (int x = 0; x < size; x++) {
                        deflater.write((rgb >> 16) & 0xff);
                        deflater.write((rgb >> 8) & 0xff);
                        deflater.write(rgb & 0xff);
                    }
                }
            }
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            writeInt(header, size);
            writeInt(header, size);
            // bit depth 8, colour type 2 (RGB), compression, filter and interlace 0
            header.write(new byte[]{8, 2, 0, 0, 0});

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            // in-memory streams do not fail
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write((value >>> 16) & 0xff);
        out.write((value >>> 8) & 0xff);
        out.write(value & 0xff);
    }
}
