class Const {
    /**
     * Equal to Double.MAX_VALUE; the next constant is half of it.
     */
    static final double MAX_DOUBLE =  1.79769313486231570e+308d;
    static final double MAX_DOUBLE_H =  8.988465674311579e+307d;
    /**
     * Largest value a short can hold.
     */
    static final short MAX_ADDR=32767;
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
