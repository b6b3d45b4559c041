/*
 * Stand-in for mondrian.olap.Member of the Mondrian OLAP engine, which no registry serves (Maven
 * Central has no mondrian artifact). A plain member of a dimension: its name, and whether it is
 * the member that stands for all members (the total).
 */
package mondrian.olap;

/**
 * A member of a dimension.
 */
public class Member {

    /** Name of the member. */
    private final String name;

    /** True for the member that stands for all members of its dimension. */
    private final boolean all;

    /**
     * Constructor.
     * 
     * @param name name of the member.
     * @param all true for the member that stands for all members of its dimension.
     */
    public Member(final String name, final boolean all) {
        this.name = name;
        this.all = all;
    }

    /**
     * @return the name of the member.
     */
    public String getName() {
        return this.name;
    }

    /**
     * @return true for the member that stands for all members of its dimension.
     */
    public boolean isAll() {
        return this.all;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
