/*
 * Queues tile download jobs in a fixed 30-slot array and works through them on one background
 * thread, which fetches each URL over HTTP and posts the bytes to a Handler. AddDownload fills the
 * first empty slot, and the worker takes the first job with status 0. Every array access is
 * synchronized on the array itself. A job that succeeds stays in its slot with status 2 until
 * RemoveDownLoaded is called for it. A job that fails five attempts is removed by the worker.
 */
package com.fenvalio.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fenvalio.maps.Utils.NetworkUtil;

/***
 * 类MapDownLoadMange.java的实现描述： 瓦片下载器，可以批量下载存入到下载队列中。
 *
 */
public class MapDownLoadMange {

    /**
     * Stopping only sets each worker's Handler to null. The worker checks it before each job and
     * before posting, so a fetch already in progress finishes and its result is dropped.
     */
    public void onDestroy() {
        for (MapDownThread downThread : m_arrThread) {
            downThread.SetStop();
        }
    }

    /***
     * 类MapDownLoad.java的实现描述：下载的数据结构
     *
     */
    public static class MapDownLoad {
        public String m_strUrl; // 下载的URL地址
        public byte[] m_arrreult; // 下载结果
        public int m_iDownLoadTimes; // 重新下载的次数
        public int m_iMaptype; // 地图类型
        public int downloadtype;// 下载类型
        public int m_istatus;// 下载状态 0未开始 1下载中 2下载成功
        // 当下载完成之后，这几个参数可以知道下载文件的信息
        public int m_iNumberx; // 水平方向
        public int m_iNumbery; // 垂直方向
        public int m_iScale; // 级别
    }

    static final int MAP_PIC_MAXDOWND_COUNTER = 30;// 下载队列的最大长度
    public static final int MAP_PIC_DOWN_OVER = 4;// 下载完成之后发送通知的消息编号
    protected MapDownLoad m_arrDownquen[] = new MapDownLoad[MAP_PIC_MAXDOWND_COUNTER]; // 下载队列
    MapDownThread m_arrThread[];
    Context m_Context;

    public MapDownLoadMange(Context context, Handler hMessage) {
        m_Context = context;
        m_arrThread = new MapDownThread[1];
        m_arrThread[0] = new MapDownThread(hMessage);
        m_arrThread[0].start();
    }

    /***
     * 类MapDownThread.java的实现描述： 下载线程，管理下载队列，然后一个一个的下载。
     */
    protected class MapDownThread extends Thread {
        protected MapDownLoad m_bmpdwst;
        protected Handler m_hMessage;

        public MapDownThread(Handler handle) {
            m_hMessage = handle;
        }

        public void SetStop() {
            m_hMessage = null;
        }

        @Override
        public void run() {

            new httpResaver();
            // 从待下载的图片中取出第一个，然后下载，失败会重试等
            while (m_hMessage != null) {
                m_bmpdwst = GetADownLoad();
                if (m_bmpdwst == null) {
                    // 休息
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                // Setting status 1 first keeps GetADownLoad from returning this job again on the
                // worker's next pass.
                m_bmpdwst.m_istatus = 1;// 正在下载中
                // The counter is not reset here. A job queued with 0 gets five attempts, 0 to 4,
                // while one queued at 5 or more gets none and is removed at once.
                while (m_bmpdwst.m_iDownLoadTimes < 5)// 最多重新下载5次
                {
                    try {
                        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig();
                        byte[] buf = null;
                        StringBuffer strErr = new StringBuffer();
                        StringBuffer strSessionId = new StringBuffer();
                        NetworkUtil.GwBytes gwbuf = new NetworkUtil.GwBytes();
                        httpConfig.isFullUrl = true;// 地址里面带全参数
                        httpConfig.strUrl = m_bmpdwst.m_strUrl;
                        // A null buf and a thrown exception both count as one failed attempt,
                        // because the counter increment below runs in either case.
                        NetworkUtil.SendToServer_Get_Thread(httpConfig, gwbuf, strSessionId, strErr);
                        buf = gwbuf.buf;

                        if (buf != null) {
                            if (m_hMessage == null) {
                                return;
                            }
                            Message messagesuc = m_hMessage.obtainMessage();
                            messagesuc.what = MAP_PIC_DOWN_OVER;
                            messagesuc.obj = m_bmpdwst;
                            m_bmpdwst.m_istatus = 2;// 下载成功
                            m_bmpdwst.m_iDownLoadTimes = 0;// 下载成功重置次数
                            m_bmpdwst.m_arrreult = buf;
                            // The message still holds the job through obj, so setting the field to
                            // null only stops the removal after the loop.
                            m_bmpdwst = null;// 防止重复删除
                            if (m_hMessage != null) {
                                m_hMessage.sendMessage(messagesuc);
                            }
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 下载失败，重试下载
                    m_bmpdwst.m_iDownLoadTimes++;
                }
                // Reached with a job only after all attempts failed, so failed jobs free their
                // slot and successful ones keep it.
                if (m_bmpdwst != null) {
                    RemoveDownLoaded(m_bmpdwst);
                    m_bmpdwst = null;
                }
            }
        }
    }

    // 按URL查找队列中的下载任务
    MapDownLoad Finde(MapDownLoad ptr) {
        // Matches by URL text, not identity, and ignores status. ptr.m_strUrl must be non-null, or
        // compareTo throws.
        synchronized (m_arrDownquen) {
            for (int i = 0; i < MAP_PIC_MAXDOWND_COUNTER; i++) {
                if (m_arrDownquen[i] != null
                        && ptr.m_strUrl.compareTo(m_arrDownquen[i].m_strUrl) == 0) {
                    return m_arrDownquen[i];
                }
            }
            return null;

        }
    }

    // 取一个待下载的图片
    public MapDownLoad GetADownLoad() {
        synchronized (m_arrDownquen) {

            for (int i = 0; i < MAP_PIC_MAXDOWND_COUNTER; i++) {
                if (m_arrDownquen[i] != null) {
                    if (m_arrDownquen[i].m_istatus == 0) {
                        return m_arrDownquen[i];
                    }
                }
            }
            return null;

        }
    }

    // 删除图片下载的任务
    public void RemoveDownLoaded(MapDownLoad ptr) {
        // Matches by reference, so a different object with the same URL stays queued, and a job
        // not found is ignored.
        synchronized (m_arrDownquen) {
            for (int i = 0; i < MAP_PIC_MAXDOWND_COUNTER; i++) {
                if (m_arrDownquen[i] == ptr) {
                    m_arrDownquen[i] = null;
                    return;
                }
            }
        }
    }

    // 添加一个到下载队列中
    public boolean AddDownload(MapDownLoad download) {
        synchronized (m_arrDownquen) {
            // Returns false when all 30 slots are taken. It does no duplicate check, so the same
            // URL can be queued twice unless the caller uses Finde first.
            for (int i = 0; i < MAP_PIC_MAXDOWND_COUNTER; i++) {
                if (m_arrDownquen[i] == null) {
                    m_arrDownquen[i] = download;
                    return true;
                }
            }
            return false;
        }
    }
}
