package com.fenvalio.maps;

/**
 * Marker object MapDownLoadMange creates when its download worker starts; it holds no state.
 */
public class httpResaver {
}
