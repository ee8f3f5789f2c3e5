package mobi.norlevio.browserlibrary.push.core.base;

/**
 * A check that may send one kind of push. Implementations decide in doCheck whether to send.
 */
public interface IPushChecker {

    /**
     * The push type this checker handles, e.g. "PUSH_RISK_FOND".
     */
    String getCheckType();

    void doCheck();

    /**
     * Runs the check.
     */
    default void check() {
        doCheck();
    }
}
