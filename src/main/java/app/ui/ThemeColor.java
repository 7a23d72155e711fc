/*
 * Fixed RGB channel values. Each getter returns either the raw channel or, when dimmed, a value
 * moved halfway toward 255.
 */
package app.ui;

/**
 * RGB colors, optionally dimmed towards white.
 */
public enum ThemeColor {
  BASE(0x00, 0x4D, 0x99),

  PURCHASE(0xD6, 0x00, 0X00),

  CODE(0X4D, 0X99, 0X00),

  INVITE(0x66, 0xD9, 0xFF),

  TRADE(0xff, 0xc9, 0x29);

  private int red;
  private int green;
  private int blue;

  private ThemeColor(int red, int green, int blue) {
    this.red = red;
    this.green = green;
    this.blue = blue;
  }

  public int getRed(boolean dimmed) {
    return dimmed ? dim(red) : red;
  }

  public int getGreen(boolean dimmed) {
    return dimmed ? dim(green) : green;
  }

  public int getBlue(boolean dimmed) {
    return dimmed ? dim(blue) : blue;
  }

  private int dim(int color) {
    // Halves the distance to white, truncating the half. For example, 0x4D (77) gives 255 - (int)
    // 89.0 = 166, and 0 gives 255 - 127 = 128.
    return 255 - (int) ((255 - color) / 2.0d);
  }
}
