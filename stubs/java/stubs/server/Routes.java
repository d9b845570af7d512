package stubs.server;

/** The endpoints of {@link StubServer}, registered by each part. */
final class Routes {
    private Routes() {
    }

    static void registerAll() {
        // each part registers its endpoints here, one line each
    }
}
