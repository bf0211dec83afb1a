package com.cyvovik.frame.ui.main.service;

/** The location service as the notice screen starts it: it follows the device's location as JgzhzlTianService does. */
public class JgzhzlService extends JgzhzlTianService {
}
