/**
 * Callback interface for various callback usecases.
 */
public interface Callback
{
    /**
     * Receives a DataStore holding the data for this callback.
     */
    public void handle(DataStore data);
}
