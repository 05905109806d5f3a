/*
 * Reads a channel string from the app's own installed APK once and caches it in static state. The
 * first call parses the ID-value pairs of the APK signing block through SigningBlockParser, keeps
 * three fixed IDs and decodes them as UTF-8. If the first two values are empty, it instead reads a
 * length-prefixed payload that sits just before a magic marker at the end of the file. Every later
 * call skips the file and returns the first non-empty value of the first two, or "".
 */
package app.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

import lib.apk.sign.block.zip.util.parse.SigningBlockParser;
import lib.apk.channel.reader.source.file.tail.ZipEocdReader;

public class ChannelReader {

	/**
	 * Holds the three decoded values in ID order; it is replaced as a whole on the first read and
	 * then changed in place by the fallback and trimming steps.
	 */
	public static String[] channelValues = new String[3];
	/**
	 * Set only after channelValues is filled, so a thread that sees true also sees the results;
	 * threads that call before that point may each parse the file.
	 */
	public static volatile boolean initialized = false;

	public static String readChannel(Context context) {
		if (!initialized) {
			String apkPath = null;
			try {
				ApplicationInfo applicationInfo = context.getApplicationInfo();
				if (applicationInfo != null) {
					apkPath = applicationInfo.sourceDir;
				}
			} catch (Throwable th) {
			}
			if (TextUtils.isEmpty(apkPath)) {
				// With no APK path there is nothing to read, so all slots become empty strings and
				// every fallback below is skipped.
				channelValues = new String[]{"", "", ""};
			} else {
				File apkFile = new File(apkPath);

				// IDs of the values stored in the APK signing block
				final int VAL_1st = 0x99666666;
				final int VAL_2nd = 0x71777777;
				final int VAL_3rd = 0x71777778;
				int[] ids = {VAL_1st,VAL_2nd,VAL_3rd};

				Map<Integer, ByteBuffer> resultV2 = null;
				FileChannel channelV2=null;
				RandomAccessFile rafV2 =null;
				try {
					rafV2 = new RandomAccessFile(apkFile, "r");
					channelV2=rafV2.getChannel();
					// Any I/O or parse failure leaves resultV2 null, and the code then keeps the
					// previous channelValues array.
					resultV2 = SigningBlockParser.parseIdValues(SigningBlockParser.findSigningBlock(channelV2).first);
				} catch (IOException e) {
				} catch (SigningBlockException e) {
				}finally {
					try {
						if(channelV2 != null){
							channelV2.close();
						}
					} catch (IOException e) {
					}
					try {
						if (rafV2 != null) {
							rafV2.close();
						}
					} catch (IOException e) {
					}
				}
				byte[][] valueBytes = null;
				if(resultV2 != null) {
					valueBytes = new byte[3][];
					for (int i=0;i<3;i++) {
						if (resultV2.get(ids[i])!=null) {
							// Copies only the bytes between position and limit, shifted by
							// arrayOffset, so a value that shares a larger backing array yields
							// just its own bytes; this requires an array-backed buffer.
							valueBytes[i] = Arrays.copyOfRange(
									resultV2.get(ids[i]).array(),
									resultV2.get(ids[i]).arrayOffset() + resultV2.get(ids[i]).position(),
									resultV2.get(ids[i]).arrayOffset() + resultV2.get(ids[i]).limit()
							);
						}
					}
				}

				String[] strings = null;
				if (valueBytes != null) {
					strings = new String[3];
					for (int i = 0; i < 3; i++) {
						try {
							// A missing ID becomes "" rather than null, so the TextUtils checks
							// below treat absent and empty the same way.
							if (null != valueBytes[i]) {
								strings[i] = new String(valueBytes[i], "UTF-8");
							} else {
								strings[i] = "";
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							break;
						}
					}
				}
				if (strings == null) {
					// On the first call this keeps the initial array of three nulls, which the
					// fallback below then fills.
					strings = channelValues;
				}
				channelValues = strings;

				// Fallback: payload at the end of the file, laid out as [payload][2-byte length][magic]
				if (channelValues.length >= 2 && TextUtils.isEmpty(channelValues[0]) && TextUtils.isEmpty(channelValues[1])){
					String comment = null;
					RandomAccessFile rf =null;
					try {
						rf =new RandomAccessFile(apkFile, "r");
						byte[] eocd = new byte[ZipEocdReader.MAGIC.length];
						long filePointer = rf.length() - eocd.length;
						rf.seek(filePointer);
						rf.readFully(eocd);
						if (ZipEocdReader.matchesMagic(eocd)) {
							filePointer-=2;
							rf.seek(filePointer);
							short commentLength = ZipEocdReader.readShort(rf);
							// A length of zero or less gives an empty payload.
							if (commentLength>0){
								filePointer-=commentLength;
								rf.seek(filePointer);
								byte[] commentBytes = new byte[commentLength];
								rf.readFully(commentBytes);
								comment = new String(commentBytes, "UTF-8");
							}else {
								comment = "";
							}
						}

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}finally {
						if (rf!=null) {
							try {
								rf.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					if (comment==null){
						comment = "";
					}
					// Slot 0 gets the payload, or "" when the magic did not match or reading
					// failed, so it is what gets returned.
					channelValues[0] = comment;
				}
				if (channelValues.length >= 3 && !TextUtils.isEmpty(channelValues[2])) {
					int vLen = channelValues[2].length();
					if (vLen > 4) {
						// Two characters are cut from each end, so "ab1234cd" becomes "1234"; a
						// value of four or fewer characters becomes "". Slot 2 is never returned
						// by this method.
						channelValues[2] = channelValues[2].substring(2, vLen - 2);
					} else {
						channelValues[2] = "";
					}
				}

			}
			initialized = true;
		}
		// Slot 0 takes precedence over slot 1.
		if (!TextUtils.isEmpty(channelValues[0])) {
			return channelValues[0];
		}
		if (!TextUtils.isEmpty(channelValues[1])) {
			return channelValues[1];
		}
		return "";
	}
}
