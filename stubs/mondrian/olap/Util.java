/*
 * Stand-in for mondrian.olap.Util of the Mondrian OLAP engine, which no registry serves (Maven
 * Central has no mondrian artifact). Only the member that the program calls: the marker of an
 * empty cell.
 */
package mondrian.olap;

/**
 * Utilities of the OLAP engine.
 */
public final class Util {

    /**
     * Value of a cell that holds no data. Compared by identity.
     */
    public static final Object nullValue = new Object() {
        @Override
        public String toString() {
            return "#null";
        }
    };

    /**
     * No instances.
     */
    private Util() {
    }
}
