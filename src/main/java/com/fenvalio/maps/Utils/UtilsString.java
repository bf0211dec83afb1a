/*
 * Reads a whole stream as UTF-8 and returns it as one string. Lines are joined with no separator,
 * so line breaks are lost. On an encoding or read error it prints the stack trace and returns
 * null.
 */
package com.fenvalio.maps.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class UtilsString
{
	// inputsteam转换为字符串
	public static String inputStreamToString(InputStream inStream)
	{
		try
		{
			BufferedInputStream in = new BufferedInputStream(inStream);
			InputStreamReader reader = new InputStreamReader(in,"utf-8");
			BufferedReader bufferedReader = new BufferedReader(reader);
			StringBuilder result = new StringBuilder();
			String line = null;
			while ((line = bufferedReader.readLine()) != null)
			{
				result.append(line);
			}
			return result.toString();
		} catch (UnsupportedEncodingException e1)
		{
			e1.printStackTrace();
		} catch (IOException e2)
		{
			e2.printStackTrace();
		}

		return null;
	}
}
