/*
 * Stand-in for mondrian.olap.Cube of the Mondrian OLAP engine, which no registry serves (Maven
 * Central has no mondrian artifact). A plain cube: its dimensions, the measures dimension first.
 */
package mondrian.olap;

/**
 * A cube.
 */
public class Cube {

    /** The dimensions of the cube, the measures dimension first. */
    private final Dimension[] dimensions;

    /**
     * Constructor.
     * 
     * @param dimensions the dimensions of the cube, the measures dimension first.
     */
    public Cube(final Dimension[] dimensions) {
        this.dimensions = dimensions;
    }

    /**
     * @return the dimensions of the cube, the measures dimension first.
     */
    public Dimension[] getDimensions() {
        return this.dimensions;
    }
}
