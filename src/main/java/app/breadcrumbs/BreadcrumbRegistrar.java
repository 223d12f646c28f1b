package app.breadcrumbs;

/**
 * Takes the sink that breadcrumbs go to.
 */
public interface BreadcrumbRegistrar {

    /**
     * Called with the sink that breadcrumbs are then handed to.
     */
    void registerSink(BreadcrumbSink sink);
}
