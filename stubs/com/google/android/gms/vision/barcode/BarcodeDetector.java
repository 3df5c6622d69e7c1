package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.graphics.Point;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Mobile Vision's BarcodeDetector: decoding is handed to ZXing (com.google.zxing:core)
 * over the frame's grayscale image, several barcodes a frame. Coordinates are the frame image's, as
 * it was given (the frame's rotation is not applied). A barcode keeps one id for as long as the
 * detector lives: the order in which its value was first seen.
 */
public class BarcodeDetector extends Detector<Barcode> {

    private static final int[] FORMATS = {
            Barcode.CODE_128, Barcode.CODE_39, Barcode.CODE_93, Barcode.CODABAR, Barcode.DATA_MATRIX,
            Barcode.EAN_13, Barcode.EAN_8, Barcode.ITF, Barcode.QR_CODE, Barcode.UPC_A, Barcode.UPC_E,
            Barcode.PDF417, Barcode.AZTEC};
    private static final BarcodeFormat[] ZXING = {
            BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODABAR,
            BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.ITF,
            BarcodeFormat.QR_CODE, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.PDF_417,
            BarcodeFormat.AZTEC};

    private final MultiFormatReader reader = new MultiFormatReader();
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    private final List<String> seen = new ArrayList<>();

    private BarcodeDetector(int formats) {
        List<BarcodeFormat> wanted = new ArrayList<>();
        for (int i = 0; i < FORMATS.length; i++) {
            if (formats == Barcode.ALL_FORMATS || (formats & FORMATS[i]) != 0) {
                wanted.add(ZXING[i]);
            }
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, wanted);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    @Override
    public SparseArray<Barcode> detect(Frame frame) {
        SparseArray<Barcode> found = new SparseArray<>();
        Frame.Metadata m = frame.getMetadata();
        ByteBuffer gray = frame.getGrayscaleImageData();
        byte[] y = new byte[gray.remaining()];
        gray.get(y);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
                new PlanarYUVLuminanceSource(y, m.getWidth(), m.getHeight(), 0, 0, m.getWidth(), m.getHeight(), false)));
        Result[] results;
        try {
            results = new GenericMultipleBarcodeReader(reader).decodeMultiple(image, hints);
        } catch (NotFoundException e) {
            return found;
        } finally {
            reader.reset();
        }
        for (Result r : results) {
            Barcode barcode = new Barcode();
            barcode.rawValue = r.getText();
            barcode.displayValue = r.getText();
            for (int i = 0; i < ZXING.length; i++) {
                if (ZXING[i] == r.getBarcodeFormat()) {
                    barcode.format = FORMATS[i];
                }
            }
            // ZXing's result points are not Mobile Vision's four clockwise corners. A linear
            // barcode usually gives two points on its scan line, and a QR code gives its
            // finder-pattern centres. So cornerPoints, and the bounding box built from them, can
            // cover less than the printed code.
            ResultPoint[] points = r.getResultPoints();
            barcode.cornerPoints = new Point[points.length];
            for (int i = 0; i < points.length; i++) {
                barcode.cornerPoints[i] = new Point(Math.round(points[i].getX()), Math.round(points[i].getY()));
            }
            int id = seen.indexOf(r.getText());
            if (id < 0) {
                seen.add(r.getText());
                id = seen.size() - 1;
            }
            found.put(id, barcode);
        }
        return found;
    }

    public static class Builder {
        private int formats = Barcode.ALL_FORMATS;

        public Builder(Context context) {
        }

        public Builder setBarcodeFormats(int formats) {
            this.formats = formats;
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector(formats);
        }
    }
}
