package beldetia.common.util;

import java.awt.Color;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Reads and writes colors as option text.
 */
public class ColorParser {

  private ColorParser() {
  }

  /**
   * Parses a color.
   * @param s <tt>#rrggbb</tt>, or the name of a color constant of {@link Color},
   *      such as <tt>red</tt> or <tt>lightGray</tt>
   * @return the color
   * @throws IllegalArgumentException if the text is not a color
   */
  public static Color parseColor(String s) {
    if (s.matches("#[0-9a-fA-F]{6}")) {
      return new Color(Integer.parseInt(s.substring(1), 16));
    }
    try {
      Field field = Color.class.getField(s);
      if (Modifier.isStatic(field.getModifiers()) && field.getType() == Color.class) {
        return (Color) field.get(null);
      }
    } catch (NoSuchFieldException | IllegalAccessException e) {
      // not a color name, reported below
    }
    throw new IllegalArgumentException("Invalid color: \"" + s + "\"");
  }

  /**
   * Writes a color as <tt>#rrggbb</tt>, which {@link #parseColor(String)} reads back.
   * @param color the color
   * @return the color text
   */
  public static String toString(Color color) {
    return String.format("#%06x", color.getRGB() & 0xffffff);
  }
}
