package com.cyvovik.frame.ui.main.service;

/**
 * The location service as the main and notice screens start it: it follows the device's location as JgzhzlTianService
 * does, but leaves the points of a recorded track to that one.
 */
public class JgzhzlService extends JgzhzlTianService {
}
