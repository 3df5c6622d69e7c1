package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's sharpen filter (an OpenGL shader there): each pixel gains its difference
 * from its four neighbours, times the sharpness.
 */
public class GPUImageSharpenFilter {

    final float sharpness;

    public GPUImageSharpenFilter(float sharpness) {
        this.sharpness = sharpness;
    }

    int[] apply(int[] in, int w, int h) {
        int[] out = new int[in.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = in[y * w + x];
                int[] n = {in[y * w + Math.max(x - 1, 0)], in[y * w + Math.min(x + 1, w - 1)],
                        in[Math.max(y - 1, 0) * w + x], in[Math.min(y + 1, h - 1) * w + x]};
                int argb = c & 0xFF000000;
                for (int shift = 16; shift >= 0; shift -= 8) {
                    float sum = 0;
                    for (int p : n) {
                        sum += (p >> shift) & 0xFF;
                    }
                    float v = ((c >> shift) & 0xFF) * (1 + 4 * sharpness) - sharpness * sum;
                    argb |= Math.max(0, Math.min(255, Math.round(v))) << shift;
                }
                out[y * w + x] = argb;
            }
        }
        return out;
    }
}
