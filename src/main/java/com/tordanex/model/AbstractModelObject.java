package com.tordanex.model;

import com.tordanex.utility.ExceptionBase;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlTransient;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

/**
 * 
 * AbstractModelObject provides support for model objects which have children.
 * 
 */
public abstract class AbstractModelObject
        implements Visitable, Child, InitializingBean {

    /**
     * Privates.
     */
    private Set<Child> children = new HashSet<Child>();

    private boolean implicit;

    private Parent parent;

    /**
     * Returns the set of child model objects. The children include all direct descendants of this
     * object in its containment hierarchy (including implicit objects).
     * 
     * @return the children model objects.
     */
    @XmlTransient
    public Set<Child> getChildren() {
        return children;
    }

    @Override
    public void accept(final Visitor visitor) throws Exception {
        visitor.visit(this);
        for (final Child child : getChildren()) {
            child.accept(visitor);
        }
    }

    /**
     * Accepts a visitor invoking afterPropertiesSet on all children that implement
     * InitializingBean.
     * 
     * @throws Exception when encountered.
     */
    protected void visitChildrenInvokeAfterPropertiesSet() throws Exception {
        accept(new Visitor() {
            public void visit(final Visitable visitable) throws Exception {
                if (visitable instanceof InitializingBean) {
                    final InitializingBean initializingBean = (InitializingBean) visitable;
                    // Do not revisit self
                    if (visitable != AbstractModelObject.this) {
                        visit(initializingBean);
                    }
                }
            }

            public void visit(final InitializingBean initializingBean) throws Exception {
                initializingBean.afterPropertiesSet();
            }
        });
    }

    /**
     * Clones this instance and its children model objects. The children of this object are cloned
     * and re-registered with the clone of this object.
     * 
     * The returned copy is a shallow copy of all properties except the set containing references to
     * children which are re-instantiated as described above.
     * 
     * @return the cloned model object
     * 
     */
    @Override
    public Object clone() {
        AbstractModelObject clone = null;
        // should not occur
        try {
            clone = (AbstractModelObject) super.clone();
        } catch (final CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
        // create a new list for the children of the clone
        clone.children = new HashSet<Child>();
        // perform initialization of the clone (children, etc.) and
        // all children.
        clone.afterClone();
        return clone;
    }

    /**
     * An implicit model object is not displayed directly to the user and is usually added
     * automatically as part of the parsing and/or normalization process.
     * 
     * @return true if this object is implicit
     */
    public boolean isImplicit() {
        return this.implicit;
    }

    /**
     * An implicit model object is not displayed directly to the user and is usually added
     * automatically as part of the parsing and/or normalization process. Implicit objects may be
     * removed in sub-plans so that mainly user-specified explicit objects are listed.
     * 
     * @param implicit true if this object is implicit
     */
    public void setImplicit(final boolean implicit) {
        this.implicit = implicit;
    }

    /**
     * Returns the parent of this model object or null if this is the hierarchy root
     * 
     * @return the parent of this model object.
     */
    @XmlTransient
    public Parent getParent() {
        return this.parent;
    }

    /**
     * Called when this model object is being initialized to record the parent model object that
     * contains it.
     * 
     * @param parent the containing object
     */
    public void registerWithParent(final Parent parent) {
        this.parent = parent;
        parent.getChildren().add(this);
    }

    /**
     * Initializes this object as a result of cloning a previously initialized object. Performs
     * (recursive) initialization on the children properties.
     * 
     * @throws ExceptionBase when encountered.
     */
    public void afterClone() throws ExceptionBase {
        try {
            // initialize clone - re-register children, etc.
            afterPropertiesSet();
        } catch (final Exception e) {
            throw new ExceptionBase(null, e);
        }
    }

    /**
     * {@inheritDoc} This method should be overridden by model objects which wish to initialize
     * additional data or structures after Spring has set all properties for this object. When this
     * method is called by Spring on sub-classes, the sub-class must first invoke
     * afterPropertiesSet on this base class.
     */
    public void afterPropertiesSet() throws Exception {
        Assert.notNull(this.children);
        registerChildren();
        visitChildrenInvokeAfterPropertiesSet();
    }

    /**
     * Registers all child model objects with this object and performs other usual initialization
     * operations.
     */
    public void registerChildren() {
        // overridable
    }

    /**
     * Calls registerWithParent for all children model objects.
     * 
     * @param children to be registered for the specified parent.
     * @param parent with which children must be registered.
     */
    public static void registerAll(final Collection<? extends Child> children,
            final Parent parent) {
        for (final Child child : children) {
            child.registerWithParent(parent);
        }
    }

}
