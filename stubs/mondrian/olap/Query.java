/*
 * Stand-in for mondrian.olap.Query of the Mondrian OLAP engine, which no registry serves (Maven
 * Central has no mondrian artifact). A plain query: the cube it was run on.
 */
package mondrian.olap;

/**
 * A query on a cube.
 */
public class Query {

    /** The cube queried. */
    private final Cube cube;

    /**
     * Constructor.
     * 
     * @param cube the cube queried.
     */
    public Query(final Cube cube) {
        this.cube = cube;
    }

    /**
     * @return the cube queried.
     */
    public Cube getCube() {
        return this.cube;
    }
}
