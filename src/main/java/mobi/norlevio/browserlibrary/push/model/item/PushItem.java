package mobi.norlevio.browserlibrary.push.model.item;

/**
 * A message shown through PushManager.show.
 */
public interface PushItem {

    /**
     * False means the message is not shown.
     */
    boolean isValid();

    int getPriority();

    int getId();

    /**
     * Called after the message was shown.
     */
    void onShown();

    /**
     * The text to show.
     */
    String getContent();
}
