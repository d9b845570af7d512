/*
 * Checked exception carrying an integer code with an optional message; toString runs the code
 * straight into Throwable's own text, with no separator between them.
 */
package android.tcl.cyberui.provider;

public class LoadException extends Exception{

    private final int code;

    public LoadException(int code) {
        this.code = code;
    }

    public LoadException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "LoadException{" +
                "code=" + code + super.toString() +
                '}';
    }
}
