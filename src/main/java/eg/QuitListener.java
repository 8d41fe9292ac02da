package eg;

/**
 * An interface for communicating quit actions,
 *  typically upon closing or terminating.
 *
 */
public interface QuitListener
{
    /**
     * Called to quit, giving the implementor a chance to shut down.
     */
    void quit();
}
