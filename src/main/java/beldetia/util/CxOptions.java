package beldetia.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Parsed option text: entries of the form <tt>name:value</tt> or a bare <tt>name</tt>,
 * separated by spaces. A text that starts with a <tt>sep=X </tt> entry separates the entries
 * after it with X instead, for example "sep=, align:r,coloring:y".
 */
public class CxOptions {

  /** Values by lower case option name; a bare name has an empty value. */
  private final Map<String, String> values = new HashMap<String, String>();

  /**
   * Parses the option text.
   * @param optionText the option text
   */
  public CxOptions(String optionText) {
    String sep = " ";
    String text = optionText;
    if (text.startsWith("sep=")) {
      int end = text.indexOf(' ', 5);
      sep = end < 0 ? text.substring(4) : text.substring(4, end);
      text = end < 0 ? "" : text.substring(end + 1);
    }
    int pos = 0;
    while (pos < text.length()) {
      // the name runs to its first ':', or to the separator for a bare name; the value runs from
      // after that ':' to the next separator
      int sepIndex = text.indexOf(sep, pos);
      int colon = text.indexOf(':', pos);
      boolean hasValue = colon >= 0 && (sepIndex < 0 || colon <= sepIndex);
      int entryEnd = text.indexOf(sep, hasValue ? colon + 1 : pos);
      if (entryEnd < 0) {
        entryEnd = text.length();
      }
      String name = text.substring(pos, hasValue ? colon : entryEnd);
      if (name.length() > 0) {
        values.put(name.toLowerCase(), hasValue ? text.substring(colon + 1, entryEnd) : "");
      }
      pos = entryEnd + sep.length();
    }
  }

  /**
   * Gets the value of an option.
   * @param name the option name, matched ignoring case
   * @return the value, or null when the option is absent
   */
  public String getStringValue(String name) {
    return values.get(name.toLowerCase());
  }

  /**
   * Gets the yes/no value of an option.
   * @param name the option name, matched ignoring case
   * @param defaultValue returned when the option is absent
   * @return true for "y", false for "n", ignoring case
   * @throws IllegalArgumentException for any other value
   */
  public boolean getBoolValue(String name, boolean defaultValue) {
    String value = getStringValue(name);
    if (value == null) {
      return defaultValue;
    }
    if (value.equalsIgnoreCase("y")) {
      return true;
    }
    if (value.equalsIgnoreCase("n")) {
      return false;
    }
    throw new IllegalArgumentException("Invalid value for " + name + ": \"" + value + "\"");
  }
}
