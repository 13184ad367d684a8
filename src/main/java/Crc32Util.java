/**
 * Standard CRC-32 (polynomial 0xEDB88320, as in zip), for phones that have no java.util.zip.
 */
public class Crc32Util
{
	private static int[] table;

	public static long compute(byte[] data, int offset, int length)
	{
		if(table == null)
		{
			int[] t = new int[256];
			for(int n = 0; n < 256; n++)
			{
				int c = n;
				for(int k = 0; k < 8; k++)
				{
					c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
				}
				t[n] = c;
			}
			table = t;
		}

		int crc = 0xFFFFFFFF;
		for(int i = offset; i < offset + length; i++)
		{
			crc = table[(crc ^ data[i]) & 0xff] ^ (crc >>> 8);
		}
		return (crc ^ 0xFFFFFFFF) & 0xFFFFFFFFL;
	}
}
