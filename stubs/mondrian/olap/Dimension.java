/*
 * Stand-in for mondrian.olap.Dimension of the Mondrian OLAP engine, which no registry serves (Maven
 * Central has no mondrian artifact). A plain named dimension of a cube.
 */
package mondrian.olap;

/**
 * A dimension of a cube.
 */
public class Dimension {

    /** Name of the dimension. */
    private final String name;

    /**
     * Constructor.
     * 
     * @param name name of the dimension.
     */
    public Dimension(final String name) {
        this.name = name;
    }

    /**
     * @return the name of the dimension.
     */
    public String getName() {
        return this.name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
