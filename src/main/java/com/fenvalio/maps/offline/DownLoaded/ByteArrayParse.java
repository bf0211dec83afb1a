/*
 * Reads little-endian values one after another from a byte array. The cursor m_ipos advances by
 * each read's width, so callers must read fields in their exact file order. Text fields are either
 * fixed-width GB2312 with an optional zero terminator, or UTF-16 code units. Reading past the
 * array end throws ArrayIndexOutOfBoundsException.
 */
package com.fenvalio.maps.offline.DownLoaded;

import java.io.UnsupportedEncodingException;

/**
 * 从二进制数据中解析内容
 * 
 */
public class ByteArrayParse
{
	byte[] m_data;
	int m_ipos;

	/**
	 * 解析一个二进制数据内容
	 * 
	 * @param data 二进制数据
	 */
	public ByteArrayParse(byte[] data)
	{
		m_data = data;
		m_ipos = 0;
	}

	/**
	 * 解析一个short数，并将指针往后移动两个字节
	 * 
	 * @return 返回short数
	 */
	public short GetShort()
	{
		// The low byte comes first: bytes 34 12 give 0x1234 = 4660, and the short cast turns FF FF
		// into -1.
		short value = (short) (((m_data[m_ipos] & 0xff)) + ((m_data[m_ipos + 1] & 0xff) * 0x100));
		m_ipos += 2;

		return value;
	}

	/**
	 * 从buffer中复制数据
	 * 
	 * @param buffer 数据缓存区
	 * @param count 需要复制的长度
	 */
	public void GetByte(byte[] buffer, int count)
	{
		for (int i = 0; i < count; i++)
		{
			buffer[i] = m_data[m_ipos++];
		}
	}

	/**
	 * 解析一个byte数，并将指针往后移动一个字节
	 * 
	 * @return 返回byte数
	 */
	public byte GetByte()
	{
		byte value = m_data[m_ipos];
		m_ipos += 1;

		return value;
	}

	/**
	 * 解析一个int数，并将指针往后移动4个字节
	 * 
	 * @return 返回int数
	 */
	public int Getint()
	{
		// Java evaluates the operands left to right, so the four m_ipos++ read bytes in order: 01
		// 00 00 00 gives 1, and FF in the last byte gives a negative value.
		return (m_data[m_ipos++] & 0xff) + ((m_data[m_ipos++] & 0xff) << 8) + ((m_data[m_ipos++] & 0xff) << 16) + ((m_data[m_ipos++] & 0xff) << 24);
	}

	/**
	 * 解析一个float数，并将指针往后移动4个字节
	 * 
	 * @return 返回float数
	 */
	public float GetFloat()
	{
		// This uses the same byte order as Getint, and the bits are reinterpreted as an IEEE 754
		// float: bytes 00 00 80 3F give 0x3F800000, which is 1.0f.
		int value = (m_data[m_ipos + 3] & 0xff) << 24;
		value += (m_data[m_ipos + 2] & 0xff) << 16;
		value += (m_data[m_ipos + 1] & 0xff) << 8;
		value += (m_data[m_ipos] & 0xff);

		m_ipos += 4;

		return Float.intBitsToFloat(value);
	}

	/**
	 * 解析一个String，并将指针往后移动length个字节
	 * 
	 * @param length 字符串所占字节的长度
	 * @return 返回String
	 */
	public String GetString(int length)
	{
		// The string stops at the first zero byte, while the cursor still advances by the full
		// width. For example, an 8-byte field "TDTVMap" plus a zero yields 7 characters and moves
		// 8 bytes.
		int stringlen = GetStringLen(m_data, length);

		String string = null;
		try
		{
			string = new String(m_data, m_ipos, stringlen, "gb2312");

		}
		catch (UnsupportedEncodingException e)
		{
			// With an unsupported charset the method returns null but still skips the field.
			e.printStackTrace();
		}

		m_ipos += length;

		return string;
	}

	/**
	 * 获取字符串的有效长度
	 * 
	 * @param buffer 字符串指针
	 * @param length 字符串最大长度
	 * @return 字符传有效长度
	 */
	private int GetStringLen(byte[] buffer, int length)
	{
		int i = 0;
		int len = 0;
		// Counts bytes from the cursor until a zero byte or until length bytes have been seen.
		for (i = 0; i < m_data.length; i++)
		{
			if (m_data[m_ipos + i] == 0x00)
			{
				break;
			}
			else
			{
				len++;
				if (len >= length)
				{
					len = length;
					break;
				}
			}
		}
		return len;
	}
	
	/**
	 * 解析一个Unicode编码的字符串，并将指针往后移动length个字节
	 * 
	 * @param length 字符串所占字节的长度
	 * @return 返回去除首尾空白的String
	 */
	public String GetUnicodeString(int length)
	{
		int tempint = 0;
		char[] namechar = new char[length];

		int index = 0;
		int plength = 0;
		while (true)
		{
			// Each step consumes two bytes as one UTF-16 code unit, so a 256-byte field fills 128
			// chars. The untouched tail stays '\0', which trim removes because trim strips
			// characters at or below U+0020.
			if (plength >= length)
				break;
			tempint = GetShort();
			namechar[index] = (char) tempint;

			index++;
			plength = plength + 2;
		}

		return String.copyValueOf(namechar).trim();
	}
}
