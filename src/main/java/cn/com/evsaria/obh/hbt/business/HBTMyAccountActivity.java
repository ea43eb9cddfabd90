package cn.com.evsaria.obh.hbt.business;

import cn.com.evsaria.obh.business.MyAccountActivity;

/**
 * The HBT account page: the same profile screen as MyAccountActivity.
 */
public class HBTMyAccountActivity extends MyAccountActivity {
}
