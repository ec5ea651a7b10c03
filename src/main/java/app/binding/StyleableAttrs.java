package app.binding;

public abstract class StyleableAttrs {
   /**
    * Element order matters, because styled-attribute results are read back by position in the
    * array.
    */
   public static final int[] attrsHeader = new int[]{2130903042};
   public static final int[] attrsPreference = new int[]{2130903087, 2130903090, 2130903445};
   public static final int[] attrsSpinner = new int[]{2130903188, 2130903443, 2130904056, 2130904057, 2130904200};
   public static final int[] attrsToolbar = new int[]{2130903699, 2130903700, 2130903701, 2130903702};
}
