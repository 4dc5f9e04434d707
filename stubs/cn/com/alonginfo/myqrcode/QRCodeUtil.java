// Stand-in for cn.com.alonginfo.myqrcode.QRCodeUtil, a QR-code helper library: the encoding is
// handed on to ZXing core, the modules are drawn into a Bitmap and the image is written as a PNG
// file.
package cn.com.alonginfo.myqrcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.EnumMap;
import java.util.Map;

public class QRCodeUtil {

	/**
	 * Encodes content as a widthPix x heightPix QR code and writes it as a PNG to filePath (may be
	 * null to skip the file); logoBm is not drawn (the app passes none).
	 * Returns the image, or null when the content is empty or cannot be encoded or written.
	 */
	public static Bitmap createQRImage(String content, int widthPix,
			int heightPix, Bitmap logoBm, String filePath) {
		if (content == null || content.length() == 0 || widthPix <= 0
				|| heightPix <= 0) {
			return null;
		}
		BitMatrix matrix;
		try {
			Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(
					EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
			hints.put(EncodeHintType.MARGIN, 1);
			matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE,
					widthPix, heightPix, hints);
		} catch (WriterException e) {
			return null;
		}
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		if (filePath != null && !writePng(bitmap, filePath)) {
			return null;
		}
		return bitmap;
	}

	private static boolean writePng(Bitmap bitmap, String filePath) {
		File file = new File(filePath);
		File dir = file.getParentFile();
		if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
			return false;
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// nothing more to do
				}
			}
		}
	}
}
