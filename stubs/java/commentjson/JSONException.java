package commentjson;

/**
 * Stand-in for the commentjson library (a copy of the org.json API that reads JSON with comments;
 * no registry serves it): the exception of its parser and accessors, handed on from org.json.
 */
public class JSONException extends Exception {

    public JSONException(String message) {
        super(message);
    }

    JSONException(org.json.JSONException cause) {
        super(cause.getMessage(), cause);
    }
}
