import beldetia.marvin.util.InstalledComponent;
import beldetia.util.HitColoringAndAlignmentOptions;

/**
 * Reads option text, prints the settings and their text, then installs a component when a name
 * and a version follow: java -cp target/classes example/Example.java OPTIONS [NAME VERSION]
 */
public class Example {
  public static void main(String[] args) throws Exception {
    HitColoringAndAlignmentOptions options = new HitColoringAndAlignmentOptions();
    HitColoringAndAlignmentOptions.setOptions(options, args[0]);
    System.out.println("alignmentMode=" + options.getAlignmentMode() + " coloring=" + options.isColoringEnabled()
        + " hitColor=" + options.getHitColor() + " nonHitColor=" + options.getNonHitColor()
        + " similarity=" + options.getSimilarityScoreDisplay() + " markushDisplayMode=" + options.getMarkushDisplayMode()
        + " queryDisplay=" + options.isQueryDisplay() + " removeUnusedDef=" + options.isRemoveUnusedDefitions());
    System.out.println("text: \"" + options + "\"  with ',': \"" + options.toString(",") + "\"");
    if (args.length >= 3) {
      System.out.println("installed in " + InstalledComponent.get(args[1], args[2], false).getInstalledDir());
    }
  }
}
