/**
 * Holds a type tag, a length and a byte array, all set once in the constructor; length is kept as
 * given and not checked against the array.
 */
public class Chunk 
{
	private short type;
	private int length;
	private byte[] data;
	
	public Chunk(short type, int length, byte[] data)
	{
		this.type = type;
		this.length = length;
		this.data = data;
	}
	
	public byte[] getData()
	{
		return data;
	}
	
	public short getType()
	{
		return type;
	}
	
	public int getLength()
	{
		return length;
	}
}
