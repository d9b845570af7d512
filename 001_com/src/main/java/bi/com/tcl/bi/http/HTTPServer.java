package bi.com.tcl.bi.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the SDK's requests on its executor: the one given to init, else one of its own. */
public class HTTPServer {
    private static final HTTPServer INSTANCE = new HTTPServer();
    private ExecutorService executor;

    public static HTTPServer getInstance() {
        return INSTANCE;
    }

    public synchronized void init(ExecutorService executorService) {
        if (executorService != null) {
            executor = executorService;
        }
    }

    public synchronized void doRequest(BasicPostRequest request) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(request);
    }
}
