/*
 * Stand-in for mondrian.olap.Cell of the Mondrian OLAP engine, which no registry serves (Maven
 * Central has no mondrian artifact). A plain cell of a result: its value and, per dimension, the
 * member that the cell belongs to.
 */
package mondrian.olap;

import java.util.Map;

/**
 * A cell of a result.
 */
public class Cell {

    /** Value of the cell; {@link Util#nullValue} for an empty cell. */
    private final Object value;

    /** The member of each dimension that the cell belongs to. */
    private final Map<Dimension, Member> contextMembers;

    /**
     * Constructor.
     * 
     * @param value value of the cell, or null for an empty cell.
     * @param contextMembers the member of each dimension that the cell belongs to.
     */
    public Cell(final Object value, final Map<Dimension, Member> contextMembers) {
        this.value = (value == null) ? Util.nullValue : value;
        this.contextMembers = contextMembers;
    }

    /**
     * @return the value of the cell; {@link Util#nullValue} for an empty cell.
     */
    public Object getValue() {
        return this.value;
    }

    /**
     * Get the member of the given dimension that this cell belongs to.
     * 
     * @param dimension a dimension of the cube.
     * @return the member, or null if the cell has none of that dimension.
     */
    public Member getContextMember(final Dimension dimension) {
        return this.contextMembers.get(dimension);
    }
}
