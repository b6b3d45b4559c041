package com.tordanex.model.drawing.drawingproperties;

/**
 * Position of the title on a drawing's report output. The drawing properties store it as a
 * number; {@link #get(int)} turns it into the constant and {@link #getCode()} back.
 */
public enum TitlePosition {
    /** Title above the drawing. */
    TOP(0),
    /** Title below the drawing. */
    BOTTOM(1);

    /**
     * Number under which the position is stored.
     */
    private final int code;

    /**
     * Constructor.
     *
     * @param code number under which the position is stored
     */
    private TitlePosition(final int code) {
        this.code = code;
    }

    /**
     * @return number under which the position is stored
     */
    public int getCode() {
        return this.code;
    }

    /**
     * Returns the position stored under the given number.
     *
     * @param code number of the position
     * @return the position, or null if no position is stored under that number
     */
    public static TitlePosition get(final int code) {
        for (final TitlePosition position : values()) {
            if (position.code == code) {
                return position;
            }
        }
        return null;
    }
}
