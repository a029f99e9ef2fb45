// Stand-in for androidx.renderscript.ScriptIntrinsicBlur, part of the RenderScript support library (androidx.renderscript), which ships with the Android build tools and is not a Maven artifact:
// the same Gaussian blur in plain Java (sigma = 0.4 * radius + 0.6, as the intrinsic uses), one
// pass across and one down, each channel apart, edges clamped.
package androidx.renderscript;

public class ScriptIntrinsicBlur {
  private Allocation input;
  private float radius = 5f;

  private ScriptIntrinsicBlur() {
  }

  public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
    return new ScriptIntrinsicBlur();
  }

  public void setInput(Allocation ain) {
    this.input = ain;
  }

  public void setRadius(float radius) {
    if (radius <= 0 || radius > 25) {
      throw new RSIllegalArgumentException("Radius out of range (0 < r <= 25).");
    }
    this.radius = radius;
  }

  // Holds no native memory here: its arrays are freed by the garbage collector.
  public void destroy() {
  }

  public void forEach(Allocation aout) {
    if (input == null || input.width != aout.width || input.height != aout.height) {
      throw new RSIllegalArgumentException("Input and output allocations must have the same size.");
    }
    int r = (int) Math.ceil(radius);
    double sigma = 0.4 * radius + 0.6;
    float[] weights = new float[2 * r + 1];
    float sum = 0;
    for (int i = -r; i <= r; i++) {
      weights[i + r] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
      sum += weights[i + r];
    }
    for (int i = 0; i < weights.length; i++) {
      weights[i] /= sum;
    }
    int w = input.width;
    int h = input.height;
    int[] across = new int[w * h];
    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w; x++) {
        across[y * w + x] = weigh(input.pixels, weights, r, y * w, 1, x, w);
      }
    }
    for (int x = 0; x < w; x++) {
      for (int y = 0; y < h; y++) {
        aout.pixels[y * w + x] = weigh(across, weights, r, x, w, y, h);
      }
    }
  }

  /** The weighted mean of the pixels around position pos of the line start + k * step. */
  private static int weigh(int[] src, float[] weights, int r, int start, int step, int pos, int length) {
    float a = 0;
    float red = 0;
    float green = 0;
    float blue = 0;
    for (int k = -r; k <= r; k++) {
      int p = Math.min(length - 1, Math.max(0, pos + k));
      int c = src[start + p * step];
      float wk = weights[k + r];
      a += wk * (c >>> 24);
      red += wk * ((c >> 16) & 0xff);
      green += wk * ((c >> 8) & 0xff);
      blue += wk * (c & 0xff);
    }
    return (Math.round(a) << 24) | (Math.round(red) << 16) | (Math.round(green) << 8) | Math.round(blue);
  }
}
