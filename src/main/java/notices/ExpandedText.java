/*
 * Holds the long text that NotificationBuilder.setStyle shows in big-text style.
 */
package notices;

public final class ExpandedText {

    public CharSequence text;
}
