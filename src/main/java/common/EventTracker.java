package common;

/**
 * A screen of MainActivity: the activity shows its title and tracks it when it comes to the front.
 */
public interface EventTracker {
    String getTitle();

    void trackScreen(String eventName, int count);
}
