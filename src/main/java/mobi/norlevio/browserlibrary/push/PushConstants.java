package mobi.norlevio.browserlibrary.push;

/**
 * Constants of the push module.
 */
public class PushConstants {

    /**
     * How a push is shown. TOAST is a short message on screen.
     */
    public enum PushType {
        TOAST
    }
}
