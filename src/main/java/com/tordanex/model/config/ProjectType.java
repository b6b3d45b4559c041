package com.tordanex.model.config;

/**
 * Type of a project.
 * <p>
 * Held by the project ({@link com.tordanex.config.Project.Immutable#getProjectType()}) and passed
 * to clients with the {@link ProjectProperties}. No code names a type: the project configuration
 * sets none, so a project has no type (null).
 */
public enum ProjectType {
}
