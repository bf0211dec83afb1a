/*
 * Reads text whose encoding is guessed from its first bytes and returns it with each line ended by
 * "\n". The file-path overload opens the file and passes a buffered stream to the
 * BufferedInputStream overload; the InputStream overload repeats the same steps. Each peeks at up
 * to three leading bytes, rewinds, picks a charset from the byte-order mark and falls back to GBK
 * when no mark matches. A missing file or null stream gives an empty string; other errors are
 * printed and the text read so far is returned.
 */
package com.fenvalio.maps.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class UtilsText
{
	public static String convertCodeAndGetText(String file)
	{
		File f = new File(file);
		try
		{
			InputStream in = new FileInputStream(f);
			return convertCodeAndGetText(new BufferedInputStream(in));
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}

		return "";
	}

	public static String convertCodeAndGetText(BufferedInputStream in)
	{
		String strCode = "";
		if( in == null )
		{
			return "";
		}
		try
		{
			// mark then reset rewinds the stream, so the reader sees the peeked bytes again, the
			// byte-order mark included; the limit of 4 covers the 3 bytes read.
			in.mark(4);
			byte[] first3bytes = new byte[3];

			in.read(first3bytes);
			in.reset();

			BufferedReader bf;

			// The tests run in order, so input starting FF FE takes the second branch before the
			// FF FF test is reached.
			if( first3bytes[0] == (byte) 0xEF && first3bytes[1] == (byte) 0xBB && first3bytes[2] == (byte) 0xBF )
			{
				bf = new BufferedReader(new InputStreamReader(in, "utf-8"));
			} else if( first3bytes[0] == (byte) 0xFF && first3bytes[1] == (byte) 0xFE )
			{
				bf = new BufferedReader(new InputStreamReader(in, "unicode"));
			} else if( first3bytes[0] == (byte) 0xFE && first3bytes[1] == (byte) 0xFF )
			{
				bf = new BufferedReader(new InputStreamReader(in, "utf-16be"));
			} else if( first3bytes[0] == (byte) 0xFF && first3bytes[1] == (byte) 0xFF )
			{
				bf = new BufferedReader(new InputStreamReader(in, "utf-16le"));
			} else
			{
				bf = new BufferedReader(new InputStreamReader(in, "GBK"));
			}

			String str = bf.readLine();

			while (str != null)
			{
				// readLine strips line ends, so each line gets "\n" back; input with no lines
				// leaves the result empty.
				strCode += str + "\n";
				str = bf.readLine();
			}

			bf.close();
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		return strCode;
	}

	public static String convertCodeAndGetText(InputStream in)
	{
		String strCode = "";
		if( in == null )
		{
			return "";
		}
		try
		{
			// A stream without mark support makes reset throw IOException, which is caught, so
			// such a stream yields an empty string; the file-path overload avoids this by passing
			// a BufferedInputStream.
			in.mark(4);
			byte[] first3bytes = new byte[3];

			in.read(first3bytes);
			in.reset();

			BufferedReader bf;

			if( first3bytes[0] == (byte) 0xEF && first3bytes[1] == (byte) 0xBB && first3bytes[2] == (byte) 0xBF )
			{
				bf = new BufferedReader(new InputStreamReader(in, "utf-8"));
			} else if( first3bytes[0] == (byte) 0xFF && first3bytes[1] == (byte) 0xFE )
			{
				bf = new BufferedReader(new InputStreamReader(in, "unicode"));
			} else if( first3bytes[0] == (byte) 0xFE && first3bytes[1] == (byte) 0xFF )
			{
				bf = new BufferedReader(new InputStreamReader(in, "utf-16be"));
			} else if( first3bytes[0] == (byte) 0xFF && first3bytes[1] == (byte) 0xFF )
			{
				bf = new BufferedReader(new InputStreamReader(in, "utf-16le"));
			} else
			{
				bf = new BufferedReader(new InputStreamReader(in, "GBK"));
			}

			String str = bf.readLine();
			while (str != null)
			{
				strCode += str + "\n";
				str = bf.readLine();
			}

			bf.close();
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		return strCode;
	}
}
