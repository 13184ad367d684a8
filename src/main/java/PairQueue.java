/**
 * Fixed-size queue of key/value pairs; when it is full the oldest pair is dropped.
 */
public class PairQueue
{
    public static String EMPTY = "";

    public DataStore store = new DataStore();

    /**
     * Fills the first row whose key is null. If no row is free, it clears row 0, shifts the rest
     * up one, and writes the new pair into the last row, so rows A, B, C plus D become B, C, D.
     * The same array is changed and returned.
     */
    public static String[][] push(String[][] queue, String key, String value)
    {
        int s = queue.length;
        for(int i = 0; i < s; i++)
        {
            if(queue[i][0] == null)
            {
                queue[i][0] = key;
                queue[i][1] = value;
                return queue;
            }
        }

        queue[0][0] = null;
        queue[0][1] = null;

        for(int i = 0; i < s - 1; i++)
        {
            queue[i][0] = queue[i + 1][0];
            queue[i][1] = queue[i + 1][1];
        }
        queue[s - 1][0] = key;
        queue[s - 1][1] = value;

        return queue;
    }
}
