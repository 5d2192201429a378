/**
 * Holds shared numeric limits, pixel sizes for the display layout, and two compile-time feature
 * switches.
 */
class Const {
    static final double MAX_DOUBLE=Double.MAX_VALUE;
    /**
     * Half of Double.MAX_VALUE, so the sum of two values at or below it stays finite.
     */
    static final double MAX_DOUBLE_H=MAX_DOUBLE/2;
    static final short MAX_ADDR=Short.MAX_VALUE;
    static final short MAX_PARAM_NUMBER=6;
    static final int COLL_LIST_LENGTH=10000;
    static final int MAX_CELLS_IN_ROW=20;
    static final int SCREEN_SIZE=415;
    static final int WINDOW_WIDTH=630;
    static final int CONTROL_PANEL_WIDTH=200;
    static final int CONTROL_PANEL_HEIGHT=180;
    static final int GRAPH_WIDTH=200;
    static final int GRAPH_HEIGHT=235;
    static final int GR_WIDTH=150;

    public static final boolean CHANGE_BACKGROUND_COLOR=false;
    public static final boolean EXTENDED_PARAMETERS=true;
}
