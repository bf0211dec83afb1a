/*
 * Holds one offline map's download record: city name, size, map type, data version, URL, bytes
 * downloaded so far and a DownLoadStatus. An item is either built from a MapItem for a new
 * download, or built empty and then filled by parserFile from a description file that saveFile
 * wrote. That file is a header line followed by key=value lines. The temp and description file
 * names both come from the last path segment of the URL, so a URL with no slash gives neither.
 * Status changes only through setStatus or a successful load, which marks the item paused.
 */
package com.fenvalio.maps.offline.Downloading;

import com.fenvalio.maps.offline.AllCitys.MapItem;
import com.fenvalio.maps.offline.MapType;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class MapDownloadItem {

	/**
	 * Must be the first line of a description file; parserFile rejects any file whose first
	 * trimmed line differs.
	 */
	private static final String INFO_FILE_HEAD = "TIANDITU_MAPDOWNLOAD_INFO";
	
	protected static final String DINF_FILE_SUFFIX = ".dinf"; //离线地图下载描述文件后缀
	private static final String TEMP_FILE_SUFFIX = ".tmp"; //临时文件后缀
	
	/*
	 *  下载状态
	 */
	public enum DownLoadStatus{
		STATUS_NONE,
		STATUS_LOADING,
		STATUS_PAUSE,
		STATUS_WAIT,
		STATUS_DONE;
	};
	/*
	 * 下载状态
	 */
	private DownLoadStatus  mStatus;
	
	public String	mCityName = null; //城市名称
	public long		mFileSize = 0; //文件大小
	public int		mMapType = 0; //地图类型
	public String	mMapVersion = null; //地图数据版本
	public String 	mMapUrl =	null; //地图下载地址
	
	/**
	 * Stored as the progress line by saveFile and restored by parserFile.
	 */
	public long mDownedSize = 0; //已下载文件大小
	
	public MapDownloadItem() {
		mStatus =  DownLoadStatus.STATUS_NONE;
	}
	
	/**
	 * Copies size, type, version and URL from the MapItem and starts with zero bytes downloaded
	 * and STATUS_NONE.
	 */
	public MapDownloadItem(String cityName, MapItem item) {
		mCityName = cityName;
		mFileSize = item.mFileSize;
		mMapType = item.mMapType;
		mMapVersion = item.mMapVersion;
		mMapUrl = item.mMapUrl;
		mDownedSize = 0;
		mStatus =  DownLoadStatus.STATUS_NONE;
	}
	
	public void setStatus(DownLoadStatus status) {
		this.mStatus = status;
	}
	
	public DownLoadStatus getStatus() {
		return this.mStatus;
	}
	
	public String getMapType() {
		return MapType.getMapType(mMapType);
	}
	
	//返回地图文件名，以'/'为分隔符定位
	public String getFileName() {
		// Example: a URL ending in /data/city01.zip yields city01.zip; a URL with no slash yields
		// null, and one ending in a slash yields an empty string.
		int slash = mMapUrl.lastIndexOf("/");
		if (slash == -1)
			return null;
		else
			return mMapUrl.substring(slash+1);
	}
	
	public String getTempFile() {
		String baseName = getFileName();
		if (baseName == null)
			return null;
		// Only the last dot is replaced, so city.v2.zip becomes city.v2.tmp; a name with no dot
		// gives null.
		int dot = baseName.lastIndexOf(".");
		if (dot == -1)
			return null;
		else
			return baseName.substring(0, dot) + TEMP_FILE_SUFFIX; 
	}
	
	public String getDinfFile() {
		String baseName = getFileName();
		if (baseName == null)
			return null;
		// Same derivation as getTempFile with the .dinf suffix, e.g. city01.zip becomes
		// city01.dinf.
		int dot = baseName.lastIndexOf(".");
		if (dot == -1)
			return null;
		else
			return baseName.substring(0, dot) + DINF_FILE_SUFFIX; 
	}
	
	protected boolean saveFile(String filePath) {
		try {
			File file =new File(filePath);
			if(!file.exists()) {
				file.createNewFile();
			}
			// FileWriter truncates existing content, so each save rewrites the whole record rather
			// than appending.
			FileWriter r = new FileWriter(filePath);
			BufferedWriter w = new BufferedWriter(r);
			
			w.write(INFO_FILE_HEAD);
			w.newLine();
			w.write("name=" + getFileName());
			w.newLine();
			w.write("totalsize=" + this.mFileSize);
			w.newLine();
			w.write("progress=" + this.mDownedSize);
			w.newLine();
			w.write("type=" + getMapType());
			w.newLine();
			w.write("url=" + this.mMapUrl);
			w.newLine();
			// String concatenation turns a null city name or version into the text null, which
			// parserFile would later read back as that text.
			w.write("cityname=" + this.mCityName);
			w.newLine();
			w.write("dataversion=" + this.mMapVersion);
			w.newLine();
			
			w.close();
			r.close();
		} catch (Exception e){
			// Any failure, including a null URL reaching getFileName, is printed and reported as
			// false.
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	/**
	 * 加载已下载的地图信息
	 * @param filePath
	 * @return 是否加载成功
	 */
	protected boolean parserFile(String filePath) {
		boolean result = false;
		try {
			BufferedReader r = new BufferedReader(new FileReader(filePath));
			result = parserFile(r);
			r.close();
			// Status becomes paused as soon as the header matches, even when no URL line was found
			// and the method still returns false.
			if(result) {
				mStatus = DownLoadStatus.STATUS_PAUSE;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// True only for a matching header plus a URL; a missing or unreadable file leaves result
		// false.
		return result && (this.mMapUrl != null);
	}
	
	/**
	 * 判断文件内容和格式是否匹配，并读取各字段
	 * @param r
	 * @return 文件头是否匹配
	 */
	private boolean parserFile(BufferedReader r) throws IOException {
		String line = r.readLine();
		if(line == null)
			return false;
		// Leading and trailing spaces are ignored on every line, including the header.
		line = line.trim();
		if(!line.equals(INFO_FILE_HEAD))
			return false;
		
		
		line = r.readLine();
		
		// Unknown keys are ignored, absent keys leave their field unchanged, and a repeated key
		// overwrites the earlier value.
		while (line != null) {
			line = line.trim();
			if (!line.startsWith("name=")) { 
			// The name line is skipped on read because the file name is always derived from the
			// URL; totalsize and progress are read as long, as saveFile writes them.
			if (line.startsWith("totalsize=")) {
				this.mFileSize = Long.parseLong(line.substring("totalsize=".length()));
			} else if (line.startsWith("progress=")) {
				this.mDownedSize = Long.parseLong(line.substring("progress=".length()));
			} else if (line.startsWith("type=")) {
				this.mMapType = MapType.getMapType(line.substring("type=".length()));
			} else if (line.startsWith("url=")) {
				this.mMapUrl = line.substring("url=".length());
			} else if (line.startsWith("cityname=")) {
				this.mCityName = line.substring("cityname=".length());
			} else if (line.startsWith("dataversion=")) {
				this.mMapVersion = line.substring("dataversion=".length()).trim();
			}
			}
			
			line = r.readLine();
		}
		
		return true;
	}
}
