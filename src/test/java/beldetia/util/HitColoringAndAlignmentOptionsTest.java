/*
 * Tests parsing option text into hit coloring and alignment settings, its error messages, the text
 * written back by toString, accepted option names and cloning. Parsing always goes through
 * setOptions on an object, either a new one in the helper or one already set.
 */
package beldetia.util;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import org.junit.jupiter.api.Test;

class HitColoringAndAlignmentOptionsTest {

  private static HitColoringAndAlignmentOptions parse(String text) {
    HitColoringAndAlignmentOptions o = new HitColoringAndAlignmentOptions();
    HitColoringAndAlignmentOptions.setOptions(o, text);
    return o;
  }

  @Test
  void optionTextSetsEachField() {
    // A hex and a named color are both accepted for colors, and a bare name such as coloring
    // counts as yes.
    HitColoringAndAlignmentOptions o =
        parse("align:r coloring hitColor:#ff0000 nonHitColor:red similarity:d markushDisplayMode:rhg queryDisplay:y");
    assertEquals(HitColoringAndAlignmentOptions.ALIGNMENT_ROTATE, o.getAlignmentMode());
    assertTrue(o.isColoringEnabled());
    assertEquals(new Color(255, 0, 0), o.getHitColor());
    assertEquals(Color.red, o.getNonHitColor());
    assertEquals(HitColoringAndAlignmentOptions.DISSIMILARITY, o.getSimilarityScoreDisplay());
    assertEquals(HitColoringAndAlignmentOptions.MARKUSH_REDUCTION_HGEXPANSION, o.getMarkushDisplayMode());
    assertTrue(o.isQueryDisplay());

    // Long names such as hitColoring and alignmentMode are accepted as well as the short ones.
    assertTrue(parse("hitColoring").isColoringEnabled());
    assertEquals(HitColoringAndAlignmentOptions.ALIGNMENT_PARTIAL_CLEAN, parse("alignmentMode:partialClean").getAlignmentMode());
    HitColoringAndAlignmentOptions noDefs = parse("removeUnusedDef:n");
    assertFalse(noDefs.isRemoveUnusedDefitions());
    // Parsing into an already set object changes only the options named, and a bare name turns a
    // flag back on.
    HitColoringAndAlignmentOptions.setOptions(noDefs, "removeUnusedDef");
    assertTrue(noDefs.isRemoveUnusedDefitions());
  }

  @Test
  void invalidOptionTextThrows() {
    // Each pair is option text and a part its error message must contain: the bad value, or the
    // option name when the name itself is wrong, such as enumerateMarkush beside
    // markushDisplayMode:r, or a bare queryDisplay.
    String[][] cases = {{"align:x", "x"}, {"similarity:q", "q"}, {"markushDisplayMode:r enumerateMarkush:y", "enumerateMarkush"},
        {"hitColor:#ff00", "#ff00"}, {"nonHitColor:nocolor", "nocolor"}, {"queryDisplay:maybe", "maybe"}, {"queryDisplay", "queryDisplay"}};
    for (String[] c : cases) {
      IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> parse(c[0]), c[0]);
      assertTrue(e.getMessage().contains(c[1]), e.getMessage());
    }
  }

  @Test
  void textListsOnlyChangesAndReadsBack() {
    assertEquals("", new HitColoringAndAlignmentOptions().toString());
    // Only settings that differ from the defaults are written, so an empty result means #0000ff is
    // the default hit color.
    assertEquals("", parse("hitColor:#0000ff").toString());
    HitColoringAndAlignmentOptions o = parse("align:p coloring hitColor:#102030 similarity:o markushDisplayMode:r removeUnusedDef:n");
    o.setDisplayLabelsAndBoxes(true);
    assertEquals("align:p coloring:y hitColor:#102030 displayLabelsAndBoxes:y similarity:o markushDisplayMode:r removeUnusedDef:n",
        o.toString());
    // With ":" as separator the text is "sep=: align:p:coloring:y ...". The name ends at its first
    // ':', and the value ends at the next ':', so the text still reads back the same.
    for (String sep : new String[]{" ", ",", ":"}) {
      String text = o.toString(sep);
      assertEquals(o.toString(), parse(text).toString(), text);
    }
    assertEquals("sep=: align:p:coloring:y", parse("align:p coloring").toString(":"));
  }

  @Test
  void acceptedOptionNames() {
    // Names match ignoring case, and a value after the name is allowed.
    assertTrue(HitColoringAndAlignmentOptions.isAcceptedOptionName("Align:r"));
    assertTrue(HitColoringAndAlignmentOptions.isAcceptedOptionName("NONHITCOLOR3D"));
    assertTrue(HitColoringAndAlignmentOptions.isAcceptedOptionName("displayLabelsAndBoxes"));
    assertFalse(HitColoringAndAlignmentOptions.isAcceptedOptionName("color:y"));
  }

  @Test
  void cloneIsIndependentCopy() {
    HitColoringAndAlignmentOptions o = parse("align:r coloring hitColor:#ff0000 queryDisplay:y removeUnusedDef:n");
    o.setDisplayLabelsAndBoxes(true);
    HitColoringAndAlignmentOptions copy = (HitColoringAndAlignmentOptions) o.clone();
    assertEquals(o.toString(), copy.toString());
    // Changing the copy must leave the original unchanged.
    copy.setAlignmentMode(HitColoringAndAlignmentOptions.ALIGNMENT_OFF);
    assertEquals(HitColoringAndAlignmentOptions.ALIGNMENT_ROTATE, o.getAlignmentMode());
  }
}
