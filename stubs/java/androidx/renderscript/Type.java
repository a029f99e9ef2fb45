// Stand-in for androidx.renderscript.Type, part of the RenderScript support library (androidx.renderscript), which ships with the Android build tools and is not a Maven artifact:
// the size of a 2D Allocation.
package androidx.renderscript;

public class Type {
  final int x;
  final int y;

  private Type(int x, int y) {
    this.x = x;
    this.y = y;
  }

  public static class Builder {
    private int x = 1;
    private int y;

    public Builder(RenderScript rs, Element e) {
    }

    public Builder setX(int value) {
      if (value < 1) {
        throw new RSIllegalArgumentException("Values of less than 1 for Dimension X are not valid.");
      }
      this.x = value;
      return this;
    }

    public Builder setY(int value) {
      if (value < 1) {
        throw new RSIllegalArgumentException("Values of less than 1 for Dimension Y are not valid.");
      }
      this.y = value;
      return this;
    }

    public Type create() {
      return new Type(x, Math.max(y, 1));
    }
  }
}
