/*
 * Runs a queue of offline map downloads. mList holds every unfinished item (loading, waiting or
 * paused), and mLoads maps the items that are running, never more than MAX_DOWNLOAD_SIZE, to their
 * OfflineMapDownload worker. startDownLoad either starts a worker, resuming from an existing .tmp
 * file, or marks the item as waiting. Each worker gets a polling thread that posts its state
 * through mHandler to onState, which saves progress to the item's .dinf file, renames the finished
 * file and frees the slot. Every path that frees a slot calls startWaiting. mHandler binds to the
 * creating thread's Looper, so build the manager on a thread that has one.
 */
package com.fenvalio.maps.offline.Downloading;

import android.os.Handler;

import com.fenvalio.maps.Utils.UtilsFile;
import com.fenvalio.maps.Utils.UtilsFolder;
import com.fenvalio.maps.offline.AllCitys.MapItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 离线地图下载队列：最多MAX_DOWNLOAD_SIZE个同时下载，其余等待；进度记在.dinf文件中，数据先写.tmp，完成后改名为地图文件
 */
public class OfflineMapDownloadMan {
	/**
	 * startDownLoad compares mLoads.size() with this limit; once it is reached, further items are
	 * marked waiting instead of started.
	 */
	public static final int MAX_DOWNLOAD_SIZE = 3;

	/**
	 * onDownLoadStart runs on the thread that calls startDownLoad, and onDownLoadData and
	 * onDownLoadOver run on the handler thread; start and stop always pass 0 as kind.
	 */
	public interface MapDownloadListener {
		void onDownLoadStart(String city, int type, int kind);

		void onDownLoadStop(String city, int type, int kind);

		/**
		 * percent is size * 100 / mFileSize and is only sent when the file size is known (greater
		 * than 0).
		 */
		void onDownLoadData(String city, int type, int percent);

		/**
		 * kind is 0 on success; otherwise it is the worker's final GetState value.
		 */
		void onDownLoadOver(String city, int type, int kind);
	}

	/**
	 * Finished items leave the list in onState and deleted ones in deleteMap; paused and waiting
	 * items stay.
	 */
	private final ArrayList<MapDownloadItem> mList = new ArrayList<MapDownloadItem>();
	// 正在下载的任务
	private final HashMap<MapDownloadItem, OfflineMapDownload> mLoads = new HashMap<MapDownloadItem, OfflineMapDownload>();
	// 回调在创建本对象的线程上执行
	private Handler mHandler = new Handler();
	private MapDownloadListener mListener;
	/**
	 * Both are joined to file names by plain string concatenation, so each must end with a path
	 * separator.
	 */
	private String mMapPath, mDinfPath;

	public void setListener(MapDownloadListener l) { mListener = l; }
	public void setMapPath(String p) { mMapPath = p; }
	public void setDinfPath(String p) { mDinfPath = p; }

	/**
	 * 从.dinf文件中载入未完成的下载（暂停状态）
	 */
	public int searchMapFiles() {
		// With no dinf path nothing is loaded, and the current list size is returned.
		List<String> files = mDinfPath == null ? null : UtilsFolder.getListFile(mDinfPath, String.CASE_INSENSITIVE_ORDER);
		if (files != null) {
			for (String name : files) {
				MapDownloadItem item = new MapDownloadItem();
				// Only readable .dinf files whose city and type are not already listed are added,
				// so calling this twice adds no duplicates.
				if (name.endsWith(MapDownloadItem.DINF_FILE_SUFFIX) && item.parserFile(mDinfPath + name)
						&& searchMap(item.mCityName, item.mMapType) == null) {
					mList.add(item);
				}
			}
		}
		// Counts the whole list, including items that were added before this call.
		return mList.size();
	}

	public ArrayList<MapDownloadItem> getMapList() { return mList; }

	/**
	 * Substring match: a null city gives an empty list, and an empty string matches every item.
	 */
	public ArrayList<MapDownloadItem> searchMap(String city) {
		ArrayList<MapDownloadItem> result = new ArrayList<MapDownloadItem>();
		for (MapDownloadItem item : mList) {
			if (city != null && item.mCityName.contains(city)) result.add(item);
		}
		return result;
	}

	/**
	 * Exact match on city and type; startDownLoad and searchMapFiles use it to keep one item per
	 * pair.
	 */
	public MapDownloadItem searchMap(String city, int type) {
		for (MapDownloadItem item : mList) {
			if (item.mCityName.equals(city) && item.mMapType == type) return item;
		}
		return null;
	}

	/**
	 * 删除下载任务及其临时文件和描述文件
	 */
	public boolean deleteMap(MapDownloadItem item) {
		// Removing the entry first makes the polling thread stop and any queued onState call for
		// this worker return early.
		OfflineMapDownload down = mLoads.remove(item);
		if (down != null) down.StopDownload();
		UtilsFile.deleteFile(mMapPath + item.getTempFile());
		UtilsFile.deleteFile(mDinfPath + item.getDinfFile());
		boolean ret = mList.remove(item);
		// The freed slot may start a waiting item.
		startWaiting();
		return ret;
	}

	public int startDownLoad(String city, MapItem item) {
		if (item == null) return -1;
		MapDownloadItem down = searchMap(city, item.mMapType);
		// Reusing the listed item makes a repeated request resume that download instead of adding
		// a second entry.
		return startDownLoad(down != null ? down : new MapDownloadItem(city, item));
	}

	/**
	 * 开始或继续下载（从.tmp文件长度处续传）；同时下载数已满时排队等待
	 * @return 0 成功
	 */
	public int startDownLoad(MapDownloadItem item) {
		if (item == null || item.getTempFile() == null) return -1;
		if (!mList.contains(item)) mList.add(item);
		// An item that is already running gets no second worker.
		if (mLoads.containsKey(item)) return 0;
		// Example: with three items running, a fourth call saves the item as waiting and returns
		// 0; startWaiting starts it once a slot frees.
		if (mLoads.size() >= MAX_DOWNLOAD_SIZE) {
			item.setStatus(MapDownloadItem.DownLoadStatus.STATUS_WAIT);
			item.saveFile(mDinfPath + item.getDinfFile());
			return 0;
		}
		UtilsFile.createFolder(mMapPath);
		String tmp = mMapPath + item.getTempFile();
		OfflineMapDownload down = new OfflineMapDownload(tmp, item.mMapUrl);
		// An existing .tmp file means an earlier run left partial data, so the worker continues
		// from it instead of starting over.
		if (!down.StartDownload(new File(tmp).exists() ? OfflineMapDownload.DOWNLOAD_FLAG_CONTINUE : OfflineMapDownload.DOWNLOAD_FLAG_NEW)) {
			// The item stays in mList as paused, so it can be retried.
			item.setStatus(MapDownloadItem.DownLoadStatus.STATUS_PAUSE);
			return -1;
		}
		item.setStatus(MapDownloadItem.DownLoadStatus.STATUS_LOADING);
		item.saveFile(mDinfPath + item.getDinfFile());
		// The mLoads entry is what the polling thread and onState check to know that this worker
		// is still the current one.
		mLoads.put(item, down);
		if (mListener != null) mListener.onDownLoadStart(item.mCityName, item.mMapType, 0);
		watch(item, down);
		return 0;
	}

	/**
	 * 暂停下载或等待中的任务
	 * @return 0 成功
	 */
	public int stopDownLoad(MapDownloadItem item) {
		// Taking the entry out first makes posted onState calls for this worker ignore it.
		OfflineMapDownload down = mLoads.remove(item);
		if (down != null) {
			down.StopDownload();
			// The received byte count is stored so that the saved .dinf reflects the progress made
			// so far.
			item.mDownedSize = down.getReceivedSize();
		} else if (item.getStatus() != MapDownloadItem.DownLoadStatus.STATUS_WAIT) {
			return -1;
		}
		item.setStatus(MapDownloadItem.DownLoadStatus.STATUS_PAUSE);
		item.saveFile(mDinfPath + item.getDinfFile());
		if (mListener != null) mListener.onDownLoadStop(item.mCityName, item.mMapType, 0);
		startWaiting();
		return 0;
	}

	/**
	 * @return 暂停的任务数
	 */
	public int stopAll() {
		int count = 0;
		// Waiting items are paused first, so the startWaiting inside each stopDownLoad finds
		// nothing to start in the slots it frees. These items are not counted and their .dinf is
		// not rewritten.
		for (MapDownloadItem item : new ArrayList<MapDownloadItem>(mList)) {
			if (item.getStatus() == MapDownloadItem.DownLoadStatus.STATUS_WAIT) item.setStatus(MapDownloadItem.DownLoadStatus.STATUS_PAUSE);
		}
		// Iterates over a copy because stopDownLoad removes entries from mLoads.
		for (MapDownloadItem item : new ArrayList<MapDownloadItem>(mLoads.keySet())) {
			if (stopDownLoad(item) == 0) count++;
		}
		return count;
	}

	public void StopAllDownThread() { stopAll(); }

	public int getDownloadingCount() { return mLoads.size(); }

	// 启动等待中的任务
	private void startWaiting() {
		for (MapDownloadItem item : new ArrayList<MapDownloadItem>(mList)) {
			// Items start in list order until the limit is reached; an item whose start fails
			// becomes paused, and the loop moves on.
			if (mLoads.size() < MAX_DOWNLOAD_SIZE && item.getStatus() == MapDownloadItem.DownLoadStatus.STATUS_WAIT) startDownLoad(item);
		}
	}

	// 下载线程运行期间每100毫秒把状态和已下载大小交给创建线程
	private void watch(final MapDownloadItem item, final OfflineMapDownload down) {
		// One polling thread per worker; it sleeps before each check, so the first report comes
		// about 100 ms after the start.
		new Thread() {
			public void run() {
				int state;
				do {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						// An interrupt ends polling without posting a final state.
						return;
					}
					state = down.GetState();
					final int st = state;
					final long size = down.getReceivedSize();
					// Every poll is posted, including the first non-loading state, which is also
					// the last one because the loop then exits.
					mHandler.post(new Runnable() {
						public void run() {
							onState(item, down, st, size);
						}
					});
				} while (state == OfflineMapDownload.DOWNLOAD_LOADING && mLoads.get(item) == down);
			}
		}.start();
	}

	private void onState(MapDownloadItem item, OfflineMapDownload down, int state, long size) {
		// Stale posts from a stopped, deleted or replaced worker are dropped here.
		if (mLoads.get(item) != down) return;
		item.mDownedSize = size;
		if (state == OfflineMapDownload.DOWNLOAD_LOADING) {
			item.saveFile(mDinfPath + item.getDinfFile());
			// Example: 512 bytes received of 2048 gives 512 * 100 / 2048 = 25 percent, computed in
			// long before the cast.
			if (mListener != null && item.mFileSize > 0) mListener.onDownLoadData(item.mCityName, item.mMapType, (int) (size * 100 / item.mFileSize));
			return;
		}
		// Any state other than loading ends this worker, whether it succeeded or failed.
		mLoads.remove(item);
		if (state == OfflineMapDownload.DOWNLOAD_SUCCESS) {
			// The partial .tmp name becomes the final map file name only after a successful
			// download.
			new File(mMapPath + item.getTempFile()).renameTo(new File(mMapPath + item.getFileName()));
			UtilsFile.deleteFile(mDinfPath + item.getDinfFile());
			item.setStatus(MapDownloadItem.DownLoadStatus.STATUS_DONE);
			mList.remove(item);
			// Success is reported to the listener as kind 0.
			state = 0;
		} else {
			// Any other end state leaves a paused item with a saved .dinf that can be resumed
			// later.
			item.setStatus(MapDownloadItem.DownLoadStatus.STATUS_PAUSE);
			item.saveFile(mDinfPath + item.getDinfFile());
		}
		if (mListener != null) mListener.onDownLoadOver(item.mCityName, item.mMapType, state);
		startWaiting();
	}
}
