/*
 * Holds display settings for search hits (alignment mode, hit coloring and colors, similarity
 * score display, Markush display mode and label flags) and converts them to and from option text
 * made of name:value pairs. setOptions first adds a "y" value to bare flag names, then parses the
 * text with CxOptions and writes each option into a given object. Alignment and similarity fall
 * back to fixed defaults when they are absent, while colors and flags keep their current values.
 * toString writes only the settings that differ from a freshly constructed instance, using the
 * option names and short codes that setOptions reads. clone copies every field into a new
 * instance.
 */
package beldetia.util;

import beldetia.common.util.ColorParser;

import java.awt.Color;
import java.util.ArrayList;

/**
 * Options for preferred alignment and hit coloring/display.
 *
 */
public class HitColoringAndAlignmentOptions implements Cloneable {

  /**
   * Option names shared by parsing in setOptions, prefix checks in isAcceptedOptionName and
   * serialization in toOptionList, so renaming one changes all three.
   */
  private static final String DISPLAY_LABELS_AND_BOXES = "displayLabelsAndBoxes";
  private static final String QUERY_DISPLAY = "queryDisplay";
  private static final String HIT_HOMOLOGY_COLOR = "hitHomologyColor";
  private static final String NON_HIT_COLOR_3D = "nonHitColor3D";
  private static final String NON_HIT_COLOR = "nonHitColor";
  private static final String HIT_COLOR = "hitColor";
  private static final String SIMILARITY_OPT = "similarity";
  private static final String ENUMERATE_MARKUSH = "enumerateMarkush";
  private static final String MARKUSH_DISPLAY_MODE = "markushDisplayMode";
  private static final String REMOVE_UNUSED_DEF = "removeUnusedDef";
  private static final String COLORING = "coloring";
  private static final String HIT_COLORING = "hitColoring";
  private static final String ALIGNMENT_MODE = "alignmentMode";
  private static final String ALIGN = "align";

  /**
   * Values stored in alignmentMode; toOptionList writes them as the codes o, r and p.
   */
  public static final int ALIGNMENT_OFF = 0;
  public static final int ALIGNMENT_ROTATE = 1;
  public static final int ALIGNMENT_PARTIAL_CLEAN = 2;

  /**
   * Values stored in markushDisplayMode; they are written and read as the codes o, r and rhg.
   */
  public static final int ORIGINAL_MARKUSH = 0;
  public static final int MARKUSH_REDUCTION = 1;
  public static final int MARKUSH_REDUCTION_HGEXPANSION = 2;

  public boolean coloring = false;
  /**
   * Only read in setOptions, as the fallback when the enumerateMarkush option is absent.
   * setOptions never writes it back; clone copies it.
   */
  public boolean enumerateMarkush = false;

  /**
   * Markush display mode.
   * @see #ORIGINAL_MARKUSH
   * @see #MARKUSH_REDUCTION
   * @see #MARKUSH_REDUCTION_HGEXPANSION
   */
  public int markushDisplayMode = ORIGINAL_MARKUSH;

  /**
   * Alignment mode
   * @see #ALIGNMENT_OFF
   * @see #ALIGNMENT_ROTATE
   * @see #ALIGNMENT_PARTIAL_CLEAN
   */
  public int alignmentMode = ALIGNMENT_OFF;

  public Color hitColor = Color.blue;
  public Color hitHomologyColor = Color.green;
  public Color nonHitColor = Color.black;
  public Color nonHitColor3D = Color.gray;

  /**
   * Similarity/dissimilarity score display mode.
   * @see #SIMILARITY_OFF
   * @see #DISSIMILARITY
   * @see #SIMILARITY
   */
  public int similarityScoreDisplay = SIMILARITY;

  /**
   * These codes start at 1, unlike the alignment and Markush codes, which start at 0.
   */
  public static final int SIMILARITY_OFF = 1;
  public static final int DISSIMILARITY = 2;
  public static final int SIMILARITY = 3;

  private boolean queryDisplay = false;

  private boolean removeUnusedDefinitions = true;

  public static final String QUERY_LABEL = "Query";
  public static final String TARGET_LABEL = "Target";
  public static final String SIMILARITY_LABEL = "Score";

  private boolean displayLabelsAndBoxes = false;

  public boolean isQueryDisplay() {
    return queryDisplay;
  }

  public void setQueryDisplay(boolean queryDisplay) {
    this.queryDisplay = queryDisplay;
  }

  /**
   * Gets whether unused match point definitions are removed from Sss query
   * display or not.
   *
   * @return
   *      <tt>true</tt> if unused match point definitions are removed from Sss
   *      query display, <tt>false</tt> otherwise.
   */
  public boolean isRemoveUnusedDefitions() {
    return removeUnusedDefinitions;
  }

  /**
   * Sets whether unused match point definitions are to be removed from Sss
   * query display or not.
   *
   * @param removeUnusedDefinitions
   *      <tt>true</tt> if unused match point definitions are to be removed from
   *      Sss query display, <tt>false</tt> otherwise.
   */
  public void setRemoveUnusedDefinitions(boolean removeUnusedDefinitions) {
    this.removeUnusedDefinitions = removeUnusedDefinitions;
  }

  public boolean isDisplayLabelsAndBoxes() {
    return displayLabelsAndBoxes;
  }

  public void setHitHomologyColor(Color hitHomologyColor) {
    this.hitHomologyColor = hitHomologyColor;
  }

  public Color getHitHomologyColor() {
    return hitHomologyColor;
  }

  public void setDisplayLabelsAndBoxes(boolean displayLabelsAndBoxes) {
    this.displayLabelsAndBoxes = displayLabelsAndBoxes;
  }

  /**
   * Checks if the string is the name of a defined option.
   * @param optionName the name of the option
   * @return true if the string is the name of a defined option
   */
  public static boolean isAcceptedOptionName(String optionName) {
    // The input is lower-cased and matched by prefix against each lower-cased name, so
    // "HitColor:red", "align" and "alignmentMode" are all accepted, and so is any text that merely
    // starts with a name. A null argument throws NullPointerException.
    optionName = optionName.toLowerCase();
    String[] internalOptionNames = new String[]{
      ALIGN,
      ALIGNMENT_MODE,
      HIT_COLORING,
      COLORING,
      REMOVE_UNUSED_DEF,
      MARKUSH_DISPLAY_MODE,
      ENUMERATE_MARKUSH,
      SIMILARITY_OPT,
      HIT_COLOR,
      NON_HIT_COLOR,
      NON_HIT_COLOR_3D,
      HIT_HOMOLOGY_COLOR,
      QUERY_DISPLAY,
      DISPLAY_LABELS_AND_BOXES
    };

    for (String name : internalOptionNames) {
      if (optionName.startsWith(name.toLowerCase())) return true;
    }
    return false;
  }

  /**
   * Adds/modifies the settings given by the option string
   * to the corresponding values of this object.
   * @param options the modified object
   * @param optionText the option string
   */
  public static void setOptions(HitColoringAndAlignmentOptions options, String optionText) {

    String sep = ":";
    // Turns a bare flag into an explicit one, so "coloring removeUnusedDef" becomes "coloring:y
    // removeUnusedDef:y" before CxOptions sees it.
    optionText = addDefaultValue(REMOVE_UNUSED_DEF, sep, "y", optionText);
    optionText = addDefaultValue(COLORING, sep, "y", optionText);
    optionText = addDefaultValue(HIT_COLORING, sep, "y", optionText);

    CxOptions cxOptions = new CxOptions(optionText);

    // The two Markush options are mutually exclusive; giving both throws IllegalArgumentException
    // before any field of options is changed.
    if (cxOptions.getStringValue(MARKUSH_DISPLAY_MODE) != null && cxOptions.getStringValue(ENUMERATE_MARKUSH) != null)
      throw new IllegalArgumentException("Can not set both " + MARKUSH_DISPLAY_MODE + " and " + ENUMERATE_MARKUSH + " at the same time.");

    // The Markush mode is first derived from enumerateMarkush (true gives MARKUSH_REDUCTION,
    // otherwise ORIGINAL_MARKUSH). An explicit markushDisplayMode of o, r or rhg then overrides
    // it; any other value leaves the derived mode unchanged.
    options.setMarkushDisplayMode(cxOptions.getBoolValue(ENUMERATE_MARKUSH, options.enumerateMarkush) ? MARKUSH_REDUCTION : ORIGINAL_MARKUSH);
    String markushMode = cxOptions.getStringValue(MARKUSH_DISPLAY_MODE);
    if (markushMode != null) {
      if (markushMode.equalsIgnoreCase("o"))
        options.setMarkushDisplayMode(ORIGINAL_MARKUSH);
      if (markushMode.equalsIgnoreCase("r"))
        options.setMarkushDisplayMode(MARKUSH_REDUCTION);
      if (markushMode.equalsIgnoreCase("rhg"))
        options.setMarkushDisplayMode(MARKUSH_REDUCTION_HGEXPANSION);
    }

    // Reset before parsing, so text without an alignment option turns alignment off whatever the
    // previous value was.
    options.setAlignmentMode(ALIGNMENT_OFF);
    String alignmentMode = cxOptions.getStringValue(ALIGNMENT_MODE);
    if (alignmentMode == null) {
      // "align" is accepted as an alternative name of "alignmentMode"
      alignmentMode = cxOptions.getStringValue(ALIGN);
    }

    // "off" or "o" keep ALIGNMENT_OFF, "rotate" or "r" select rotation and "partialClean" or "p"
    // select partial clean, all case-insensitively. Any other value throws after the reset has
    // already been applied.
    if (alignmentMode != null && !(alignmentMode.equalsIgnoreCase("off") || alignmentMode.equalsIgnoreCase("o"))) {
      if (alignmentMode.equalsIgnoreCase("rotate") || alignmentMode.equalsIgnoreCase("r"))
        options.setAlignmentMode(ALIGNMENT_ROTATE);
      else {
        if (alignmentMode.equalsIgnoreCase("partialClean") || alignmentMode.equalsIgnoreCase("p"))
          options.setAlignmentMode(ALIGNMENT_PARTIAL_CLEAN);
        else
          throw new IllegalArgumentException("Invalid option for aligmentMode: " + alignmentMode);
      }
    }

    // Reset to SIMILARITY, so "similarity" or "s" and a missing option all leave this value; an
    // unknown value throws IllegalArgumentException.
    options.setSimilarityScoreDisplay(SIMILARITY);
    String simil = cxOptions.getStringValue(SIMILARITY_OPT);
    if (simil != null) {
      if (simil.equalsIgnoreCase("off") || simil.equalsIgnoreCase("o"))
        options.setSimilarityScoreDisplay(SIMILARITY_OFF);
      else {
        if (simil.equalsIgnoreCase("dissimilarity") || simil.equalsIgnoreCase("d"))
          options.setSimilarityScoreDisplay(DISSIMILARITY);
        else {
          if (!simil.equalsIgnoreCase("similarity") && !simil.equalsIgnoreCase("s")) {
            throw new IllegalArgumentException("Invalid option for similarity: " + simil);
          }
        }
      }
    }

    // coloring takes precedence: when it is present, hitColoring is ignored. Otherwise hitColoring
    // decides, and if neither is given the current value is kept.
    options.coloring = cxOptions.getStringValue(COLORING) != null ? cxOptions.getBoolValue(COLORING, options.coloring) :
                     cxOptions.getBoolValue(HIT_COLORING, options.coloring);
    // A color option that is absent keeps the current color; a present one is parsed by
    // ColorParser.
    options.hitColor = colorOption(cxOptions, HIT_COLOR, options.hitColor);
    options.nonHitColor = colorOption(cxOptions, NON_HIT_COLOR, options.nonHitColor);
    options.nonHitColor3D = colorOption(cxOptions, NON_HIT_COLOR_3D, options.nonHitColor3D);
    options.setHitHomologyColor(colorOption(cxOptions, HIT_HOMOLOGY_COLOR, options.hitHomologyColor));
    options.setQueryDisplay(cxOptions.getBoolValue(QUERY_DISPLAY, options.queryDisplay));
    options.setRemoveUnusedDefinitions(cxOptions.getBoolValue(REMOVE_UNUSED_DEF, options.removeUnusedDefinitions));
    options.setDisplayLabelsAndBoxes(cxOptions.getBoolValue(DISPLAY_LABELS_AND_BOXES, options.displayLabelsAndBoxes));

  }

  /**
   * An empty option list gives "" even when sep is custom, and a null sep means a space. A
   * non-space sep is announced with a leading "sep=<sep> " header. Example: rotation and coloring
   * on with sep "," gives "sep=, align:r,coloring:y".
   */
  public String toString(String sep) {
    ArrayList<String> optionList = toOptionList();
    if (optionList.size() == 0) {
      return "";
    }
    if (sep == null) {
      sep = " ";
    }
    StringBuffer buf = new StringBuffer();
    if (!sep.equals(" ")) {
      buf.append("sep=" + sep + " ");
    }
    buf.append(optionList.get(0));

    for (int i = 1; i < optionList.size(); ++i) {
      buf.append(sep + optionList.get(i));
    }
    return new String(buf);
  }

  @Override
  public String toString() {
    return toString(" ");
  }

  private ArrayList<String> toOptionList() {
    // A new default instance is the baseline, so only settings that differ from the field
    // initializers are written, in a fixed order starting with align.
    HitColoringAndAlignmentOptions def = new HitColoringAndAlignmentOptions();
    ArrayList<String> aList = new ArrayList<String>();

    // Alignment is written under the short name "align", which setOptions accepts when
    // "alignmentMode" is absent. A mode value outside the three constants adds nothing.
    if (this.alignmentMode != def.alignmentMode)
      switch (this.alignmentMode) {
        case ALIGNMENT_OFF:
          aList.add(ALIGN + ":" + "o");
          break;
        case ALIGNMENT_ROTATE:
          aList.add(ALIGN + ":" + "r");
          break;
        case ALIGNMENT_PARTIAL_CLEAN:
          aList.add(ALIGN + ":" + "p");
      }
    if (this.coloring != def.coloring)
      aList.add(COLORING + ":" + toYesNo(this.coloring));
    if (!this.hitColor.equals(def.hitColor))
      aList.add(HIT_COLOR + ":" + ColorParser.toString(this.hitColor));
    if (!this.hitHomologyColor.equals(def.hitHomologyColor))
      aList.add(HIT_HOMOLOGY_COLOR + ":" + ColorParser.toString(this.hitHomologyColor));
    if (!this.nonHitColor.equals(def.nonHitColor))
      aList.add(NON_HIT_COLOR + ":" + ColorParser.toString(this.nonHitColor));
    if (!this.nonHitColor3D.equals(def.nonHitColor3D))
      aList.add(NON_HIT_COLOR_3D + ":" + ColorParser.toString(this.nonHitColor3D));
    if (this.displayLabelsAndBoxes != def.displayLabelsAndBoxes)
      aList.add(DISPLAY_LABELS_AND_BOXES + ":" + toYesNo(this.displayLabelsAndBoxes));
    if (this.queryDisplay != def.queryDisplay)
      aList.add(QUERY_DISPLAY + ":" + toYesNo(this.queryDisplay));
    // A similarity value outside the three constants matches no case and adds nothing.
    if (this.similarityScoreDisplay != def.similarityScoreDisplay)
      switch (this.similarityScoreDisplay) {
        case SIMILARITY_OFF:
          aList.add(SIMILARITY_OPT + ":" + "o");
          break;
        case DISSIMILARITY:
          aList.add(SIMILARITY_OPT + ":" + "d");
          break;
        case SIMILARITY:
          aList.add(SIMILARITY_OPT + ":" + "s");
      }
    if (this.markushDisplayMode != def.markushDisplayMode)
      switch (markushDisplayMode) {
        case ORIGINAL_MARKUSH:
          aList.add(MARKUSH_DISPLAY_MODE + ":o");
          break;
        case MARKUSH_REDUCTION:
          aList.add(MARKUSH_DISPLAY_MODE + ":r");
          break;
        case MARKUSH_REDUCTION_HGEXPANSION:
          aList.add(MARKUSH_DISPLAY_MODE + ":rhg");
          break;
      }
    if (this.removeUnusedDefinitions != def.removeUnusedDefinitions) {
      aList.add(REMOVE_UNUSED_DEF + ":" + toYesNo(this.removeUnusedDefinitions));
    }
    return aList;
  }

  private String toYesNo(boolean b) {
    return b ? "y" : "n";
  }

  /**
   * Adds the value only if the text contains the name but never the name followed by the
   * separator. String.replace then rewrites every occurrence, and both checks are case-sensitive.
   */
  private static String addDefaultValue(final String optionName, final String separator, final String value, final String optionText) {
    String retVal = optionText;
    if (optionText.contains(optionName) && !optionText.contains(optionName + separator)) {
      retVal = retVal.replace(optionName, optionName + separator + value);
    }
    return retVal;
  }

  private static Color colorOption(CxOptions options, String colorOptName, Color currentValue) {
    Color color = currentValue;
    String str = options.getStringValue(colorOptName);
    if (str != null)
      color = ColorParser.parseColor(str);
    return color;
  }

  /**
   * Builds a new instance and assigns each field instead of calling super.clone; the Color objects
   * are shared between the copy and the original.
   */
  @Override
  public Object clone() {
    HitColoringAndAlignmentOptions hcao = new HitColoringAndAlignmentOptions();
    hcao.alignmentMode = this.alignmentMode;
    hcao.coloring = this.coloring;
    hcao.enumerateMarkush = this.enumerateMarkush;
    hcao.hitColor = this.hitColor;
    hcao.hitHomologyColor = this.hitHomologyColor;
    hcao.markushDisplayMode = this.markushDisplayMode;
    hcao.nonHitColor = this.nonHitColor;
    hcao.nonHitColor3D = this.nonHitColor3D;
    hcao.similarityScoreDisplay = this.similarityScoreDisplay;
    hcao.queryDisplay = this.queryDisplay;
    hcao.removeUnusedDefinitions = this.removeUnusedDefinitions;
    hcao.displayLabelsAndBoxes = this.displayLabelsAndBoxes;
    return hcao;
  }

  /**
   * @return the markushDisplayMode
   */
  public int getMarkushDisplayMode() {
    return markushDisplayMode;
  }

  /**
   * @param markushDisplayMode the markushDisplayMode to set
   */
  public void setMarkushDisplayMode(int markushDisplayMode) {
    this.markushDisplayMode = markushDisplayMode;
  }

  /**
   * @return the alignmentMode
   */
  public int getAlignmentMode() {
    return alignmentMode;
  }

  /**
   * @param alignmentMode the alignmentMode to set
   */
  public void setAlignmentMode(int alignmentMode) {
    this.alignmentMode = alignmentMode;
  }

  /**
   * @return the coloringEnabled
   */
  public boolean isColoringEnabled() {
    return coloring;
  }

  /**
   * @param coloringEnabled the coloringEnabled to set
   */
  public void setColoringEnabled(boolean coloringEnabled) {
    this.coloring = coloringEnabled;
  }

  /**
   * @return the hitColor
   */
  public Color getHitColor() {
    return hitColor;
  }

  /**
   * @param hitColor the hitColor to set
   */
  public void setHitColor(Color hitColor) {
    this.hitColor = hitColor;
  }

  /**
   * @return the nonHitColor
   */
  public Color getNonHitColor() {
    return nonHitColor;
  }

  /**
   * @param nonHitColor the nonHitColor to set
   */
  public void setNonHitColor(Color nonHitColor) {
    this.nonHitColor = nonHitColor;
  }

  /**
   * @return the nonHitColor3D
   */
  public Color getNonHitColor3D() {
    return nonHitColor3D;
  }

  /**
   * @param nonHitColor3D the nonHitColor3D to set
   */
  public void setNonHitColor3D(Color nonHitColor3D) {
    this.nonHitColor3D = nonHitColor3D;
  }

  /**
   * @return the similarityScoreDisplay
   */
  public int getSimilarityScoreDisplay() {
    return similarityScoreDisplay;
  }

  /**
   * @param similarityScoreDisplay the similarityScoreDisplay to set
   */
  public void setSimilarityScoreDisplay(int similarityScoreDisplay) {
    this.similarityScoreDisplay = similarityScoreDisplay;
  }
}
