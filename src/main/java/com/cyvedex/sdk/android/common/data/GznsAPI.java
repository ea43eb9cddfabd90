/*
 * Empty abstract base that gives API classes the DataRequestHelp request helpers.
 */
package com.cyvedex.sdk.android.common.data;

import com.cyvedex.sdk.android.common.net.m1.DataRequestHelp;

public abstract class GznsAPI extends DataRequestHelp {
}
