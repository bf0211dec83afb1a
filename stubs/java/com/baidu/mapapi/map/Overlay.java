// Stand-in for the Baidu map SDK's overlay: something the map shows.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
