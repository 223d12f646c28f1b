/*
 * Receives each breadcrumb as a single string through one callback.
 */
package app.breadcrumbs;

/**
 * Receives breadcrumbs.
 */
public interface BreadcrumbSink {

    void handleBreadcrumb(String breadcrumb);
}
