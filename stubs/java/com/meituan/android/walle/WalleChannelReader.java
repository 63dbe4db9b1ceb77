// Replacement for Walle's channel reader, which no registry serves: only the member the app calls.
// Walle writes the install channel into the APK Signing Block (the block just before the zip's
// central directory) as an ID-value pair with ID 0x71777777 whose value is a UTF-8 JSON object.
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class WalleChannelReader {
  private static final int CHANNEL_BLOCK_ID = 0x71777777;
  private static final int EOCD_SIGNATURE = 0x06054b50;
  private static final int EOCD_SIZE = 22;
  private static final byte[] MAGIC = "APK Sig Block 42".getBytes(StandardCharsets.US_ASCII);

  private WalleChannelReader() {
  }

  /** The "channel" of the installed APK's channel block, or null when there is none. */
  public static String getChannel(Context context) {
    try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
      byte[] value = findBlock(apk, CHANNEL_BLOCK_ID);
      if (value == null) {
        return null;
      }
      JSONObject json = new JSONObject(new String(value, StandardCharsets.UTF_8));
      return json.has("channel") ? json.getString("channel") : null;
    } catch (Exception e) {
      return null;
    }
  }

  private static byte[] findBlock(RandomAccessFile apk, int id) throws IOException {
    // End of Central Directory: the last record with its signature, followed by a comment of at most 64 KB.
    long length = apk.length();
    long eocd = -1;
    for (long at = length - EOCD_SIZE; at >= Math.max(0, length - EOCD_SIZE - 0xffff); at--) {
      if (read(apk, at, 4).getInt() == EOCD_SIGNATURE) {
        eocd = at;
        break;
      }
    }
    if (eocd < 0) {
      return null;
    }
    long centralDirectory = read(apk, eocd + 16, 4).getInt() & 0xffffffffL;
    if (centralDirectory < 24) {
      return null;
    }
    // Footer of the signing block: its size (not counting the leading size field), then the magic.
    ByteBuffer footer = read(apk, centralDirectory - 24, 24);
    long blockSize = footer.getLong();
    byte[] magic = new byte[16];
    footer.get(magic);
    if (!java.util.Arrays.equals(magic, MAGIC) || blockSize < 24 || blockSize > centralDirectory - 8) {
      return null;
    }
    ByteBuffer pairs = read(apk, centralDirectory - blockSize - 8, (int) (blockSize + 8));
    if (pairs.getLong() != blockSize) {
      return null;
    }
    pairs.limit(pairs.capacity() - 24);
    while (pairs.remaining() >= 12) {
      long pairLength = pairs.getLong();
      if (pairLength < 4 || pairLength > pairs.remaining()) {
        return null;
      }
      int pairId = pairs.getInt();
      byte[] value = new byte[(int) pairLength - 4];
      pairs.get(value);
      if (pairId == id) {
        return value;
      }
    }
    return null;
  }

  private static ByteBuffer read(RandomAccessFile apk, long offset, int size) throws IOException {
    byte[] bytes = new byte[size];
    apk.seek(offset);
    apk.readFully(bytes);
    return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
  }
}
