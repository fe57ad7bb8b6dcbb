/*
 * Immutable holder keeping a ResultHandler and a MediaStoreQuery together as one value.
 */
package unnamed;

public final class RequestResolverPair {
    public final ResultHandler request;
    public final MediaStoreQuery resolver;

    public RequestResolverPair(ResultHandler request, MediaStoreQuery resolver) {
        this.request = request;
        this.resolver = resolver;
    }
}
