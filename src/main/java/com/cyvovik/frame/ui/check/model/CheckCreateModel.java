package com.cyvovik.frame.ui.check.model;

import com.cyvovik.frame.net.netbase.BaseResult;

/** Reply of sign/create: code "10000" when the record was stored. */
public class CheckCreateModel extends BaseResult {
}
